/*
 * Turns Java objects into JSON text in two stages. toJsonValue reduces a value to simple types,
 * Lists and Maps by asking each registered serializer in order and taking the first non-null
 * result. toJson then renders that value as a quoted string, a JSONArray or a JSONObject.
 */
package json.mapper;

import ads.AppUtils;
import app.crypto2.StringDecoder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 序列化类实现
 *
 */
public final class JsonSerializer {

    /**
     * Same order as the parser list without SpecialDeserializer; the catch-all BeanTypeAdapter
     * comes last.
     */
    public static List<Serializer> serializers = new ArrayList<>();

    static {
        serializers.add(new PrimitiveTypeAdapter());
        serializers.add(new SimpleValueAdapter());
        serializers.add(new SpecialValueAdapter());
        serializers.add(new MapTypeAdapter());
        serializers.add(new CollectionTypeAdapter());
        serializers.add(new ArrayTypeAdapter());
        serializers.add(new BeanTypeAdapter());
    }

    /**
     * 序列化方法
     */
    public static String toJson(Object input) throws IllegalAccessException {
        if (input == null) {
            return null;
        }

        Object jsonValue = toJsonValue(input);
        // Simple values are always quoted: an Integer 42 becomes the JSON string "42" with quotes.
        if (AppUtils.isSimpleType(jsonValue.getClass())) {
            return org.json.JSONObject.quote(jsonValue.toString());
        } else if (Collection.class.isAssignableFrom(jsonValue.getClass())) {
            // The cast to List holds for the collection and array adapters, which both return an
            // ArrayList.
            List<Object> list = (List<Object>) jsonValue;
            org.json.JSONArray jsonArray = new org.json.JSONArray(list);
            return jsonArray.toString();
        } else if (Map.class.isAssignableFrom(jsonValue.getClass())) {
            Map<String, Object> map = (Map<String, Object>) jsonValue;
            org.json.JSONObject jsonObject = new org.json.JSONObject(map);
            return jsonObject.toString();
        } else {
            throw new IllegalArgumentException(StringDecoder.decode("") + jsonValue.getClass());
        }
    }

    public static Object toJsonValue(Object input) throws IllegalAccessException {
        if (input == null) {
            return null;
        }

        for (Serializer ser : serializers) {
            if (ser.accepts(input.getClass())) {
                Object obj = ser.serialize(input);
                if (obj != null) {
                    return obj;
                }
            }
        }

        // Reached only when no serializer accepts the class or every accepting one returned null.
        throw new IllegalArgumentException(StringDecoder.decode("") + input.getClass());
    }
}
