/*
 * Entry point for turning JSON text or org.json values into typed Java objects. convert offers the
 * value to each registered deserializer in order and keeps the first non-null result. parse trims
 * the text, wraps input framed by either delimiter pair in a JSONArray or JSONObject, and hands
 * the result to convert.
 */
package json.mapper;

import ads.AppUtils;
import app.crypto2.StringDecoder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * JSON 解析器
 */
public final class JsonParser {

    /**
     * Order matters: earlier deserializers win, and BeanTypeAdapter, which accepts every class,
     * comes last. The list is public and can be changed at runtime.
     */
    public static List<Deserializer> deserializers = new ArrayList<>();

    static {
        deserializers.add(new PrimitiveTypeAdapter());
        deserializers.add(new SimpleValueAdapter());
        deserializers.add(new SpecialValueAdapter());
        deserializers.add(new MapTypeAdapter());
        deserializers.add(new SpecialDeserializer());
        deserializers.add(new CollectionTypeAdapter());
        deserializers.add(new ArrayTypeAdapter());
        deserializers.add(new BeanTypeAdapter());
    }

    @SuppressWarnings("unchecked")
    public static final <T> T convert(Object input, Type type) {

        T ret = null;
        // A deserializer that accepts the raw class but returns null lets the search go on; if
        // none succeeds, the result is null.
        for (Deserializer deser : deserializers) {
            if (deser.accepts(AppUtils.getRawClass(type))) {
                Object obj = deser.deserialize(input, type);
                if (obj != null) {
                    ret = (T) obj;
                    break;
                }
            }
        }

        return ret;
    }

    public static final Object parse(String input, Type type) throws org.json.JSONException {
        // Null or empty text yields null without any parsing.
        if (input == null || input.length() == 0) {
            return null;
        }

        String trimmed = input.trim();

        Object obj;
        if (trimmed.startsWith(StringDecoder.decode("")) && trimmed.endsWith(StringDecoder.decode(""))) {
            obj = new org.json.JSONArray(trimmed);
        } else if (trimmed.startsWith(StringDecoder.decode("")) && trimmed.endsWith(StringDecoder.decode(""))) {
            obj = new org.json.JSONObject(trimmed);
        } else {
            // Text that does not match either delimiter pair is passed to convert as the trimmed
            // string itself.
            return convert(trimmed, type);
        }

        return convert(obj, type);
    }
}
