// Stand-in for Fabric: only what Glazed Menu calls, see README.
package net.fabricmc.loader.api.metadata;

public interface CustomValue {
    CvType getType();

    CvObject getAsObject();

    CvArray getAsArray();

    String getAsString();

    interface CvObject extends CustomValue {
        boolean containsKey(String key);

        CustomValue get(String key);
    }

    interface CvArray extends CustomValue, Iterable<CustomValue> {
    }

    enum CvType {
        OBJECT, ARRAY, STRING, NUMBER, BOOLEAN, NULL
    }
}
