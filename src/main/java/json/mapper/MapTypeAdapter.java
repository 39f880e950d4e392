/*
 * Converts JSONObject input to Java maps, and maps with String keys back to sorted maps.
 * deserialize first chooses a concrete map class from the target type, unwrapping a parameterised
 * type to its raw class. It then requires String keys and converts each value with
 * JsonParser.convert unless the value type is a simple class. serialize rejects any non-String key
 * and puts each value, converted by JsonSerializer.toJsonValue, into a TreeMap.
 */
package json.mapper;

import ads.AppUtils;
import app.crypto2.StringDecoder;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Map类型解析器
 */
public final class MapTypeAdapter implements Deserializer, Serializer {

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public final Object deserialize(Object input, Type type) {
        // Input that is not a JSONObject yields null so the chain continues.
        if (!input.getClass().equals(org.json.JSONObject.class)) {
            return null;
        }

        Map<Object, Object> map;
        org.json.JSONObject obj = (org.json.JSONObject) input;

        Type mapType = type;
        // The loop runs at most twice: a parameterised type such as Map<String, Integer> is
        // replaced by its raw type Map, which is checked again and picks HashMap.
        while (true) {
            if (mapType == Properties.class) {
                map = new Properties();
                break;
            } else if (mapType == Hashtable.class) {
                map = new Hashtable<Object, Object>();
                break;
            } else if (mapType == IdentityHashMap.class) {
                map = new IdentityHashMap<Object, Object>();
                break;
            } else if (mapType == SortedMap.class || mapType == TreeMap.class) {
                map = new TreeMap<Object, Object>();
                break;
            } else if (mapType == ConcurrentMap.class || mapType == ConcurrentHashMap.class) {
                map = new ConcurrentHashMap<Object, Object>();
                break;
            } else if (mapType == Map.class || mapType == HashMap.class) {
                map = new HashMap<Object, Object>();
                break;
            } else if (mapType == LinkedHashMap.class) {
                map = new LinkedHashMap<Object, Object>();
                break;
            } else if (mapType instanceof ParameterizedType) {
                mapType = ((ParameterizedType) mapType).getRawType();
                continue;
            } else {
                // Any other type must be a concrete map class with a no-argument constructor; an
                // interface not listed above is rejected.
                Class<?> mapClass = (Class<?>) mapType;
                if (mapClass.isInterface()) {
                    throw new IllegalArgumentException(StringDecoder.decode("") + mapType);
                } else {
                    try {
                        map = (Map<Object, Object>) mapClass.newInstance();
                    } catch (Exception e) {
                        throw new IllegalArgumentException(StringDecoder.decode("") + mapType, e);
                    }
                    break;
                }
            }
        }

        // The map is created before the type arguments are checked, so a raw map type is rejected
        // only at this point.
        if (type instanceof ParameterizedType) {
            ParameterizedType pt = (ParameterizedType) type;
            Type keyType = pt.getActualTypeArguments()[0];
            Type valueType = pt.getActualTypeArguments()[1];
            // Only String keys are supported, matching the string keys of a JSON object.
            if (String.class == keyType) {
                Iterator<String> keyIterator = obj.keys();
                while (keyIterator.hasNext()) {
                    Object key = keyIterator.next();
                    Object value = obj.opt(key.toString());
                    Object mapValue;
                    // Values of a simple class type are stored as org.json returned them, skipping
                    // the deserializer chain; other value types go through JsonParser.convert.
                    if (valueType instanceof Class && AppUtils.isSimpleType((Class<?>) valueType)) {
                        mapValue = value;
                    } else {
                        mapValue = JsonParser.convert(value, valueType);
                    }
                    map.put(key, mapValue);
                }
            } else {
                throw new IllegalArgumentException(StringDecoder.decode(""));
            }
        } else {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }

        return map;
    }

    @Override
    public final Object serialize(Object object) throws IllegalAccessException {
        Map<String, Object> jsonValues = null;
        Map<Object, Object> objectValues = (Map<Object, Object>) object;

        // A TreeMap keeps the output keys sorted; a null value stays null, because toJsonValue
        // returns null for it.
        jsonValues = new TreeMap<String, Object>();
        for (Map.Entry<Object, Object> entry : objectValues.entrySet()) {
            if (entry.getKey() instanceof String) {
                String key = (String) entry.getKey();
                Object jsonValue = JsonSerializer.toJsonValue(entry.getValue());
                jsonValues.put(key, jsonValue);
            } else {
                throw new IllegalArgumentException(StringDecoder.decode(""));
            }
        }

        return jsonValues;
    }

    @Override
    public final boolean accepts(Class<?> clazz) {
        // Any Map implementation is accepted, whatever its key type; non-String keys are rejected
        // in serialize.
        return Map.class.isAssignableFrom(clazz);
    }
}
