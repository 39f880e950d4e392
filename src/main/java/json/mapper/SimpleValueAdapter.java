package json.mapper;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * 日期类型：序列化为毫秒数
 */
public final class SimpleValueAdapter implements Deserializer, Serializer {

    @Override
    public Object serialize(Object input) {
        return ((Date) input).getTime();
    }

    @Override
    public boolean accepts(Class<?> clazz) {
        return Date.class.isAssignableFrom(clazz);
    }

    @Override
    public Object deserialize(Object input, Type type) {
        return input instanceof Number ? new Date(((Number) input).longValue()) : null;
    }
}
