package json.mapper;

import java.lang.reflect.Type;

/**
 * 枚举类型：序列化为名称
 */
public final class SpecialValueAdapter implements Deserializer, Serializer {

    @Override
    public Object serialize(Object input) {
        return ((Enum<?>) input).name();
    }

    @Override
    public boolean accepts(Class<?> clazz) {
        return clazz.isEnum();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public Object deserialize(Object input, Type type) {
        try {
            return input instanceof String ? Enum.valueOf((Class) type, (String) input) : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
