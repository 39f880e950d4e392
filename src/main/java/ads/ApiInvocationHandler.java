/*
 * Turns each call on a dynamic proxy interface into a request description and returns a chained
 * call for it. A RequestMethodParser for each Method is taken from the shared cache in config, or
 * built and stored there on first use. Its fieldParams are then cleared and refilled from the
 * arguments, based on each parameter's single annotation: NamedValue adds a key/value pair,
 * ParamName substitutes into the path, and SkipEncode flattens an object's fields. The parser's
 * state then fills a DownloadCore, which is wrapped in a RetrofitCall and returned through the
 * request builder's ChainCall. The cached parser is reused and changed on every call, so calls to
 * the same method share that object.
 */
package ads;

import app.crypto2.StringDecoder;
import app.text.StringAppender;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.HashMap;

public class ApiInvocationHandler implements InvocationHandler {

    public final RequestMethod config;

    public ApiInvocationHandler(RequestMethod config) {
        this.config = config;
    }

    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public Object invoke(Object proxy, Method method, Object[] args) {
        // Parsing the method's annotations happens only once per Method; every later call gets the
        // same parser instance back.
        RequestMethodParser parser = config.cache.get(method);
        if (parser == null) {
            parser = new RequestMethodParser(method, config.baseUrl);
            config.cache.put(method, parser);
        }

        /**
         * 每次请求之前重置上次请求缓存数据
         */
        parser.fieldParams.clear();

        /**
         * 解析API接口提供的Annotations
         */
        Annotation[][] parameterAnnotationsArray = method.getParameterAnnotations();
        // A method with no parameters gets null args, so it skips argument handling and sends only
        // what the parser already holds.
        if (args != null) {
            // Each argument needs its own annotation array; a length mismatch aborts the call,
            // with both counts put in the message.
            if (parameterAnnotationsArray.length!=args.length) {
                throw new IllegalStateException(String.format(StringDecoder.decode(""), parameterAnnotationsArray.length, args.length));
            }
            for (int index = 0; index < args.length; index++) {
                Annotation[] annotationArray = parameterAnnotationsArray[index];
                // More than one annotation on a parameter is rejected, and the lookup at index 0
                // below needs at least one, so every parameter must carry exactly one.
                if (annotationArray.length > 1) {
                    throw new IllegalStateException(StringAppender.appendIndex("", new StringBuilder(), index));
                }

                Annotation annotation = annotationArray[0];
                if (annotation instanceof NamedValue) {
                    // Only values that isPrimitiveWrapper accepts may be sent, and their
                    // toString() becomes the parameter text.
                    if (!parser.isPrimitiveWrapper(args[index])) {
                        throw new IllegalStateException(StringAppender.appendIndex("", new StringBuilder(), index));
                    }
                    // A repeated name overwrites the earlier value in fieldParams.
                    parser.fieldParams.put(((NamedValue) annotation).value(), args[index].toString());
                    continue;
                }

                /**
                 * 带注解{@link ParamName}的参数
                 */
                if (annotation instanceof ParamName) {
                    if (!parser.isPrimitiveWrapper(args[index])) {
                        throw new IllegalStateException(StringAppender.appendIndex("", new StringBuilder(), index));
                    }
                    // The annotation value is a regular expression, and the argument text is a
                    // replaceAll replacement string, so $ and backslash in it are interpreted.
                    // Every substitution starts from the unchanged template path, so with two
                    // ParamName parameters only the last one shows up in rawPath.
                    parser.rawPath = parser.path.replaceAll(((ParamName) annotation).value(), args[index].toString());
                    continue;
                }

                /**
                 * 解析对象参数的各个字段
                 */
                if (annotation instanceof SkipEncode) {
                    Object target = args[index];
                    HashMap fieldValues = new HashMap<>();
                    // getDeclaredFields covers only fields declared on the argument's own class;
                    // inherited fields are not sent.
                    for (Field field : target.getClass().getDeclaredFields()) {
                        Annotation[] fieldAnnotations = field.getAnnotations();
                        String name = field.getName();
                        Object value = null;
                        try {
                            // setAccessible lets private fields be read. On IllegalAccessException
                            // the value stays null and then goes through the same check as any
                            // other value.
                            field.setAccessible(true);
                            value = field.get(target);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                        // A field whose value is rejected aborts the whole call, and the field's
                        // name goes into the message.
                        if (!parser.isPrimitiveWrapper(value)) {
                            throw new IllegalStateException(StringAppender.appendText("", new StringBuilder(), name));
                        }
                        // 字段带NamedValue注解时使用注解里的名称
                        boolean named = false;
                        for (Annotation fieldAnnotation : fieldAnnotations) {
                            if (fieldAnnotation instanceof NamedValue) {
                                // The value stored comes from parser.readProperty by field name,
                                // not from the value read above; that value was used only for the
                                // type check.
                                fieldValues.put(((NamedValue) fieldAnnotation).value(), parser.readProperty(name, target));
                                named = true;
                                break;
                            }
                        }
                        // Fields without a NamedValue annotation are sent under their Java field
                        // name.
                        if (!named) {
                            fieldValues.put(name, parser.readProperty(name, target));
                        }
                    }
                    // Field values are merged only after the loop. They overwrite earlier entries
                    // with the same key and can in turn be overwritten by later arguments.
                    parser.fieldParams.putAll(fieldValues);
                    continue;
                }
                // Any other annotation type aborts the call, and its class is included in the
                // message.
                throw new IllegalStateException(StringDecoder.decode("") + annotation.getClass().toString());
            }
        }
        DownloadCore requestInfo = new DownloadCore();
        requestInfo.baseUrl = parser.fullUrl;
        requestInfo.responseType = parser.responseType;
        // The substituted rawPath is used when one was set; otherwise the template path is used.
        requestInfo.path = parser.rawPath == null ? parser.path : parser.rawPath;
        requestInfo.params = parser.fieldParams;
        requestInfo.headers = parser.headers;
        requestInfo.method = parser.httpMethod;
        requestInfo.formPost = parser.formPost;
        // The call factory is cast to RetrofitAdService to reach its api. The ChainCall returned
        // is an inner instance of the shared request builder.
        return config.requestBuilder.new ChainCall<>(new RetrofitCall(((RetrofitAdService) config.requestBuilder.callFactory).api, requestInfo), requestInfo);
    }
}
