// Stand-in for Fabric Loader: a fabric.mod.json "custom" value.
package standin.loader;

import java.util.Iterator;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import net.fabricmc.loader.api.metadata.CustomValue;

/** {@link CustomValue} over a Gson element. */
class JsonCustomValue implements CustomValue {
    final JsonElement element;

    JsonCustomValue(JsonElement element) {
        this.element = element;
    }

    static CustomValue of(JsonElement element) {
        if (element instanceof JsonObject) {
            return new Obj(element);
        }
        if (element instanceof JsonArray) {
            return new Arr(element);
        }
        return new JsonCustomValue(element);
    }

    @Override
    public CvType getType() {
        if (element instanceof JsonObject) {
            return CvType.OBJECT;
        }
        if (element instanceof JsonArray) {
            return CvType.ARRAY;
        }
        if (element instanceof JsonPrimitive primitive) {
            return primitive.isBoolean() ? CvType.BOOLEAN : primitive.isNumber() ? CvType.NUMBER : CvType.STRING;
        }
        return CvType.NULL;
    }

    @Override
    public CvObject getAsObject() {
        if (this instanceof CvObject object) {
            return object;
        }
        throw new ClassCastException("can't convert " + getType() + " to OBJECT");
    }

    @Override
    public CvArray getAsArray() {
        if (this instanceof CvArray array) {
            return array;
        }
        throw new ClassCastException("can't convert " + getType() + " to ARRAY");
    }

    @Override
    public String getAsString() {
        check(CvType.STRING);
        return element.getAsString();
    }

    private void check(CvType type) {
        if (getType() != type) {
            throw new ClassCastException("can't convert " + getType() + " to " + type);
        }
    }

    private static final class Obj extends JsonCustomValue implements CvObject {
        Obj(JsonElement element) {
            super(element);
        }

        @Override
        public boolean containsKey(String key) {
            return element.getAsJsonObject().has(key);
        }

        @Override
        public CustomValue get(String key) {
            JsonElement value = element.getAsJsonObject().get(key);
            return value == null ? null : of(value);
        }
    }

    private static final class Arr extends JsonCustomValue implements CvArray {
        Arr(JsonElement element) {
            super(element);
        }

        @Override
        public Iterator<CustomValue> iterator() {
            return element.getAsJsonArray().asList().stream().map(JsonCustomValue::of).iterator();
        }
    }
}
