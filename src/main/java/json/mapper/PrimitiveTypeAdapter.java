/*
 * Passes values of simple types through unchanged in both directions; accepts relies on
 * AppUtils.isSimpleType, and because this adapter is first in both chains it claims those types
 * before any other adapter.
 */
package json.mapper;

import ads.AppUtils;

import java.lang.reflect.Type;

/**
 * 基本类型的解析实现
 *
 */
public final class PrimitiveTypeAdapter implements Deserializer, Serializer {

    @Override
    public final Object serialize(Object input) {
        return input;
    }

    @Override
    public final boolean accepts(Class<?> clazz) {
        return AppUtils.isSimpleType(clazz);
    }

    @Override
    public final Object deserialize(Object input, Type type) {
        return input;
    }
}
