/*
 * Contract for the serializer chain: accepts tests a class, and serialize returns a JSON-ready
 * value, or null to let the next serializer try.
 */
package json.mapper;

/**
 * 序列化类的接口
 *
 */
public interface Serializer {

    Object serialize(Object input) throws IllegalAccessException;

    boolean accepts(Class<?> clazz);
}
