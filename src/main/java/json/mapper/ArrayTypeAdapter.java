/*
 * Converts between JSONArray values and Java arrays for the JsonParser and JsonSerializer chains.
 * deserialize builds an array of the target's component type and converts each element with
 * JsonParser.convert; serialize maps each element through JsonSerializer.toJsonValue into a List.
 */
package json.mapper;

import app.crypto2.StringDecoder;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 数组类型解析器
 */
public final class ArrayTypeAdapter implements Deserializer, Serializer {

    @Override
    public final Object deserialize(Object input, Type type) {

        // Returning null for input that is not a JSONArray lets JsonParser try the next
        // deserializer.
        if (!input.getClass().equals(org.json.JSONArray.class)) {
            return null;
        }

        org.json.JSONArray jsonArray = (org.json.JSONArray) input;

        // Generic array types such as T[] are rejected; only plain Class array types are built.
        if (type instanceof GenericArrayType) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        } else {
            Class<?> componentType = ((Class<?>) type).getComponentType();
            int length = jsonArray.length();
            Object array = Array.newInstance(componentType, length);
            for (int i = 0; i < length; i++) {
                // Each element goes through the whole deserializer chain with the component type,
                // so nested arrays and beans convert the same way.
                Object currentInput = jsonArray.opt(i);
                Object arrayValue = JsonParser.convert(currentInput, componentType);
                Array.set(array, i, arrayValue);
            }

            return array;
        }
    }

    @Override
    public final Object serialize(Object input) throws IllegalAccessException {
        Object[] array = (Object[]) input;
        List<Object> list = new ArrayList<Object>();
        for (Object obj : array) {
            list.add(JsonSerializer.toJsonValue(obj));
        }
        return list;
    }

    @Override
    public final boolean accepts(Class<?> type) {
        return type.isArray();
    }
}
