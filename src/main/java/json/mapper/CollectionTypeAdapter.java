/*
 * Converts JSONArray input into Java collections, and any collection back into a List for
 * serialisation. deserialize picks a concrete collection from the raw target type and fills it by
 * converting each element with JsonParser.convert and the first type argument; the target type
 * must be parameterised.
 */
package json.mapper;

import ads.AppUtils;
import app.crypto2.StringDecoder;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TreeSet;

/**
 * 序列化、反序列化集合实现
 */
public final class CollectionTypeAdapter implements Deserializer, Serializer {

    @Override
    public final Object deserialize(Object input, Type type) {
        // Input that is not a JSONArray yields null so the chain continues.
        if (!input.getClass().equals(org.json.JSONArray.class)) {
            return null;
        }

        Collection<Object> collection;

        Class<?> rawClass = AppUtils.getRawClass(type);
        org.json.JSONArray jsonArray = (org.json.JSONArray) input;
        /**
         * 数据类型判定
         */
        if (rawClass == AbstractCollection.class) {
            // The abstract base AbstractCollection is filled as an ArrayList.
            collection = new ArrayList<Object>();
        } else if (rawClass.isAssignableFrom(HashSet.class)) {
            collection = new HashSet<Object>();
        } else if (rawClass.isAssignableFrom(LinkedHashSet.class)) {
            collection = new LinkedHashSet<Object>();
        } else if (rawClass.isAssignableFrom(TreeSet.class)) {
            collection = new TreeSet<Object>();
        } else if (rawClass.isAssignableFrom(ArrayList.class)) {
            collection = new ArrayList<Object>();
        } else if (rawClass.isAssignableFrom(EnumSet.class)) {
            // Only EnumSet itself reaches this branch, since its supertypes match HashSet earlier;
            // EnumSet.noneOf needs the enum class, which is taken from the first type argument.
            Type elementType = type instanceof ParameterizedType ? ((ParameterizedType) type)
                    .getActualTypeArguments()[0]
                    : Object.class;
            @SuppressWarnings({"unchecked", "rawtypes"})
            Class<? extends Enum> elementClass = (Class<? extends Enum>) elementType;
            @SuppressWarnings({"unchecked"})
            Collection<Object> enumSet = EnumSet.noneOf(elementClass);
            collection = enumSet;
        } else {
            // Any other type is built through its no-argument constructor; a failure becomes an
            // IllegalArgumentException naming the class.
            try {
                @SuppressWarnings("unchecked")
                Collection<Object> objCollection = (Collection<Object>) rawClass.newInstance();
                collection = objCollection;
            } catch (Exception e) {
                throw new IllegalArgumentException(StringDecoder.decode("") + rawClass.getName());
            }
        }

        // Without a type argument the elements cannot be converted, so a raw collection type is
        // rejected after the collection has been built.
        if (type instanceof ParameterizedType) {
            ParameterizedType pt = (ParameterizedType) type;
            Type[] actualTypes = pt.getActualTypeArguments();
            Type elementType = actualTypes[0];
            for (int i = 0; i < jsonArray.length(); i++) {
                Object currentElement = jsonArray.opt(i);
                Object item = JsonParser.convert(currentElement, elementType);
                collection.add(item);
            }
            return collection;
        } else {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }
    }

    @Override
    public final Object serialize(Object input) throws IllegalAccessException {
        // The cast to Iterable always succeeds here, because accepts admits only Collection
        // subtypes.
        Iterable<Object> iterable = (Iterable<Object>) input;
        List<Object> list = new ArrayList<Object>();
        for (Object obj : iterable) {
            list.add(JsonSerializer.toJsonValue(obj));
        }
        return list;
    }

    @Override
    public final boolean accepts(Class<?> type) {
        return Collection.class.isAssignableFrom(type);
    }
}
