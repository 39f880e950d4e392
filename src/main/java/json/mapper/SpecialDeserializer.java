package json.mapper;

import java.lang.reflect.Type;

/**
 * JSON 对象或数组本身作为目标类型时原样返回
 */
public final class SpecialDeserializer implements Deserializer {

    @Override
    public Object deserialize(Object input, Type type) {
        return ((Class<?>) type).isInstance(input) ? input : null;
    }

    @Override
    public boolean accepts(Class<?> clazz) {
        return org.json.JSONObject.class.isAssignableFrom(clazz) || org.json.JSONArray.class.isAssignableFrom(clazz);
    }
}
