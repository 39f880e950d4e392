/*
 * Maps plain objects to and from JSON by reflecting over declared fields. deserialize creates the
 * instance with the no-argument constructor, then walks from the class up to Object and sets each
 * field whose name is a key of the JSONObject, converting the value with JsonParser.convert and
 * the field's generic type. serialize walks the same hierarchy and collects non-null field values,
 * converted by JsonSerializer.toJsonValue, into a TreeMap, so output keys come out sorted.
 */
package json.mapper;

import app.crypto2.StringDecoder;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.TreeMap;

/**
 * Bean类型的解析器
 */
public final class BeanTypeAdapter implements Deserializer, Serializer {

    @Override
    public final Object deserialize(Object input, Type type) {
        // Input that is not a JSONObject yields null, so the caller's loop keeps looking.
        if (!input.getClass().equals(org.json.JSONObject.class)) {
            return null;
        }

        org.json.JSONObject obj = (org.json.JSONObject) input;
        Class<?> clazz = (Class<?>) type;
        Object instance;
        try {
            // A missing or inaccessible no-argument constructor is rethrown unchanged through
            // sneakyThrow, even when the exception is checked.
            instance = clazz.newInstance();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
        while (!clazz.equals(Object.class)) {
            Field[] fields = clazz.getDeclaredFields();
            if (fields != null && fields.length > 0) {
                for (Field field : fields) {
                    String fieldName = field.getName();
                    Type fieldType = field.getGenericType();
                    // Only keys present in the JSON are assigned; other fields keep their
                    // constructor values. A subclass field and a superclass field with the same
                    // name both receive the same JSON value.
                    if (obj.has(fieldName) == true) {
                        field.setAccessible(true);
                        try {
                            field.set(instance, JsonParser.convert(obj.opt(fieldName), fieldType));
                        } catch (Throwable e) {
                            throw sneakyThrow(e);
                        }
                    }
                }
            }

            // 递归向上查找父类的属性
            clazz = clazz.getSuperclass();
        }

        return instance;
    }

    @Override
    public final boolean accepts(Class<?> clazz) {
        // Because every class is accepted, this adapter sits last in both chains as the fallback
        // after the more specific adapters decline or return null.
        return true; // 只要不是是数组、集合、Map，都以 Bean 类型来解析
    }

    @Override
    public final Object serialize(Object input) throws IllegalAccessException {
        Map<String, Object> ret = new TreeMap<String, Object>();
        Class<?> clazz = input.getClass();

        // The walk ends once it reaches Object.
        while (true) {
            Field[] fields = clazz.getDeclaredFields();
            if (clazz.equals(Object.class)) {
                break;
            }

            if (fields != null && fields.length > 0) {
                for (Field field : fields) {
                    Object fieldValue = null;
                    String fieldName = null;

                    if (field != null) {
                        fieldName = field.getName();
                        // A field whose name equals the decoded StringDecoder text is skipped
                        // entirely.
                        if (!StringDecoder.decode("").equals(fieldName)) {
                            boolean t = field.isAccessible();
                            field.setAccessible(true);
                            fieldValue = field.get(input);
                            // Null field values are left out of the output, so a null field and a
                            // missing field give the same JSON.
                            if (fieldValue != null) {
                                field.setAccessible(t);
                                fieldValue = JsonSerializer.toJsonValue(fieldValue);
                            } else {
                                fieldValue = null; // 忽略值为null的数据项
                            }
                        } else {
                            fieldName = null;
                            fieldValue = null;
                        }
                    }
                    if (fieldValue != null) {
                        // When names repeat across the hierarchy, the superclass value, visited
                        // later, overwrites the subclass value in the map.
                        ret.put(field.getName(), fieldValue);
                    }
                }
            }

            // 递归向上查找父类的属性
            clazz = clazz.getSuperclass();
        }

        return ret;
    }

    /**
     * The unchecked generic cast lets a checked exception be thrown from methods that do not
     * declare it; the RuntimeException return type lets callers write throw sneakyThrow(e).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
