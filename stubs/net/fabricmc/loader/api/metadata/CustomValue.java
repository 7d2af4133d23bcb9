// Stand-in for Fabric: only what Glazed Menu calls, see README.
package net.fabricmc.loader.api.metadata;

import java.util.Map;

public interface CustomValue {
    CvType getType();

    CvObject getAsObject();

    CvArray getAsArray();

    String getAsString();

    Number getAsNumber();

    boolean getAsBoolean();

    interface CvObject extends CustomValue, Iterable<Map.Entry<String, CustomValue>> {
        int size();

        boolean containsKey(String key);

        CustomValue get(String key);
    }

    interface CvArray extends CustomValue, Iterable<CustomValue> {
        int size();

        CustomValue get(int index);
    }

    enum CvType {
        OBJECT, ARRAY, STRING, NUMBER, BOOLEAN, NULL
    }
}
