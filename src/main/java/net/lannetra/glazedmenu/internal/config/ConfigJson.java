package net.lannetra.glazedmenu.internal.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import net.lannetra.glazedmenu.api.config.type.ValidationResult;
import net.minecraft.network.chat.Component;

/**
 * Values as JSON through their type's {@link Codec}: the text the editors show and parse, and
 * the entries of the profiles file.
 */
public final class ConfigJson {
    /**
     * Without HTML escaping, characters such as < and = stay as they are instead of becoming
     * unicode escapes; serializeNulls keeps null members in the output.
     */
    private static final Gson COMPACT = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private ConfigJson() {
    }

    /**
     * Reads text as JSON, leniently (a bare word is a string), then decodes it.
     */
    public static <T> ValidationResult<T> parse(Codec<T> codec, String text) {
        JsonElement json;
        try {
            json = JsonParser.parseString(text);
        } catch (JsonParseException e) {
            // The cause, such as a malformed-JSON exception, usually has the more specific
            // message; String.valueOf shows a missing message as "null".
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            return ValidationResult.error(Component.translatableWithFallback("glazedmenu.error.json", "Not valid JSON: %s", String.valueOf(cause.getMessage())));
        }
        return decode(codec, json);
    }

    /**
     * Encodes a value.
     *
     * @throws IllegalArgumentException when the codec can't encode it
     */
    public static <T> JsonElement encode(Codec<T> codec, T value) {
        DataResult<JsonElement> result = codec.encodeStart(JsonOps.INSTANCE, value);
        // Only a complete result counts; a partial result that carries an error throws.
        return result.result().orElseThrow(() -> new IllegalArgumentException(
                result.error().map(DataResult.Error::message).orElse("Couldn't encode " + value)));
    }

    public static <T> ValidationResult<T> decode(Codec<T> codec, JsonElement json) {
        DataResult<T> result = codec.parse(JsonOps.INSTANCE, json);
        // The codec's message is shown as is, untranslated.
        return result.result().map(ValidationResult::ok).orElseGet(() -> ValidationResult.error(
                Component.literal(result.error().map(DataResult.Error::message).orElse("Couldn't decode " + json))));
    }

    /**
     * One line of JSON, without HTML escapes.
     */
    public static String compact(JsonElement json) {
        return COMPACT.toJson(json);
    }
}
