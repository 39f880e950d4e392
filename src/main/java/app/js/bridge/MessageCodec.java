/*
 * Turns handler results into JSON text for the page. org.json objects and arrays are written with
 * toString, and other objects go through converter. Either way the text is then checked by
 * validateJson.
 */
package app.js.bridge;

import androidx.annotation.NonNull;

import app.crypto2.StringDecoder;
import app.text.StringAppender;
import app.util2.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageCodec {

    public BaseCodec converter;

    public MessageCodec(BaseCodec converter) {
        this.converter = converter;
    }

    /**
     * Checks only how the text starts and ends, not its full syntax; a mismatch is reported
     * through AppUtils.throwIfDebug.
     */
    public static void validateJson(String json) {
        if (!json.startsWith(StringDecoder.decode("")) || !json.endsWith(StringDecoder.decode(""))) {
            AppUtils.throwIfDebug(new IllegalArgumentException(StringAppender.concat("",
                    new StringBuilder(), json)));
        }
    }

    @SuppressWarnings("all")
    @NonNull
    public <T> String serialize(final T object) {
        // null maps to a fixed string from StringDecoder instead of going through the converter.
        if (object == null) {
            return StringDecoder.decode("");
        } else {
            String json;
            if (object instanceof JSONObject || object instanceof JSONArray) {
                json = object.toString();
            } else {
                json = converter.toJson(object);
            }
            validateJson(json);
            return json;
        }
    }
}
