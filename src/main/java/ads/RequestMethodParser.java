/*
 * Reads a request method's annotations and generic return type once, in the constructor, and keeps
 * the results in public fields. Each annotation sets the path and HTTP method, adds headers, or
 * overrides the URL. Any other annotation, a missing HTTP method, or a return type other than a
 * single-argument ResultCallback throws IllegalStateException. readProperty and isPrimitiveWrapper
 * are reflection helpers for argument objects.
 */
package ads;

import app.crypto2.StringDecoder;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.HashMap;
import java.util.Map;

/** Parses the annotations and return type of a request method. */
public class RequestMethodParser
{
    /** The HTTP method for this request: 0 or 1, -1 if not set. */
    public int httpMethod = -1;
    public String rawPath;
    /** Type argument of the method's return type. */
    public Type responseType;
    public String fullUrl;
    /** The request path of this request. */
    public String path;
    /** true if using form to send arguments */
    public boolean formPost;

    public Map<String, String> headers = new HashMap<>();
    public Map<String, String> fieldParams = new HashMap<>();
    public final String defaultPath;

    public RequestMethodParser(Method method, String defaultPath)
    {
        this.defaultPath = defaultPath;

        // Parse the annotations.
        for (Annotation annotation : method.getAnnotations())
        {
            // When both MethodKey and FormRequest are present, the one that comes later in
            // getAnnotations order sets path and httpMethod.
            if (annotation instanceof MethodKey)
            {
                path = ((MethodKey) annotation).value();
                httpMethod = 0;
            }
            else if (annotation instanceof FormRequest)
            {
                FormRequest request = (FormRequest) annotation;
                path = request.value();
                httpMethod = 1;
                formPost = request.formPost();
            }
            else if (annotation instanceof MethodTags)
            {
                MethodTags info = (MethodTags) annotation;
                for (String str : info.value())
                {
                    // Each entry is split at the first occurrence of the separator. The key is
                    // kept as is and the value is trimmed. A separator at position 0, or no
                    // separator at all, throws. A repeated key overwrites the earlier value.
                    int sep = str.indexOf(StringDecoder.decode(""));
                    if (sep == 0 || sep == -1)
                        throw new IllegalStateException(String.format(StringDecoder.decode(""),str));
                    String key = str.substring(0, sep);
                    String value = str.substring(sep + 1).trim();
                    headers.put(key,value);
                }
            }
            else if (annotation instanceof UrlPath)
            {
                UrlPath urlPath= (UrlPath)annotation;
                fullUrl=urlPath.value();
            }
            else
                throw new IllegalStateException(StringDecoder.decode("")+annotation.getClass().toString());
        }

        // If neither MethodKey nor FormRequest is present, httpMethod stays at -1 and the parse
        // fails here.
        if (httpMethod!=0&&httpMethod!=1)
            throw new IllegalStateException(String.format(StringDecoder.decode(""),
                    method.getName()));

        if (fullUrl==null)
        {
            // Without UrlPath, the URL falls back to the constructor's defaultPath.
            fullUrl=defaultPath;
        }

        // Parse the return type.
        if (method.getReturnType() != ResultCallback.class)
            throw new IllegalStateException(String.format(StringDecoder.decode(""),
                    method.getName()));
        // The raw return class was compared with ResultCallback by equality, so a subtype of
        // ResultCallback is rejected before this point.
        Type returnType = method.getGenericReturnType();
        if (!(returnType instanceof ParameterizedType))
            throw new IllegalStateException(String.format(StringDecoder.decode(""),
                    method.getName()));
        Type[] typeArgs = ((ParameterizedType) returnType).getActualTypeArguments();
        if (typeArgs.length != 1)
            throw new IllegalStateException(String.format(StringDecoder.decode(""),
                    method.getName()));
        // For ResultCallback<List<String>>, the single argument List<String> becomes responseType.
        Type valueType = typeArgs[0];
        if (!isValidType(valueType))
            throw new IllegalStateException(String.format(StringDecoder.decode(""),
                    method.getName()));
        responseType = valueType;
    }

    public final String readProperty(String key, Object arg)
    {
        try
        {
            // Builds the getter name by upper-casing the first letter and adding the decoded
            // prefix, so key userId becomes UserId before the prefix is added. An empty key makes
            // substring throw; that exception is caught and yields null. A missing method, a null
            // arg or a failing getter also yields null, as does a getter that returns null.
            String getterName = key.substring(0, 1).toUpperCase() + key.substring(1);
            getterName= StringDecoder.decode("") +getterName;
            Method getter = arg.getClass().getMethod(getterName);
            Object val= getter.invoke(arg);
            return val!=null? val.toString():null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public final boolean isPrimitiveWrapper(Object arg)
    {
        if (arg==null)
        {
            return false;
        }
        Class<?> argClass= arg.getClass();
        // A String counts as true without reflection. Any other class passes only if it exposes a
        // public static field, named by the decoded string, that holds a primitive Class.
        if (argClass.equals(String.class))
        {
            return true;
        }
        try
        {
            Field field;

            field= argClass.getField(StringDecoder.decode(""));

            Object val= field.get(null);
            if (val!=null)
            {
                Class clazz=(Class)val;
                if (clazz.isPrimitive())
                {
                    return true;
                }
            }
        }
        catch (NoSuchFieldException | IllegalAccessException e)
        {
            // A class without that field logs the stack trace and falls through to false.
            e.printStackTrace();
        }
        return false;
    }
    public final boolean isValidType(Type type)
    {
        // Arrays are judged by their component type, so T[] is rejected while String[] passes.
        // Parameterized types are accepted without their arguments being inspected, so List<T>
        // passes.
        if (type instanceof GenericArrayType)
            return isValidType(((GenericArrayType) type).getGenericComponentType());
        if (type instanceof TypeVariable)
            return false;
        if (type instanceof WildcardType)
            return false;
        return true;
    }
}
