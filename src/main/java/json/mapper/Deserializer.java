package json.mapper;

import java.lang.reflect.Type;

/**
 * 反序列化类的接口
 */
public interface Deserializer {

    Object deserialize(Object input, Type type);

    boolean accepts(Class<?> clazz);
}
