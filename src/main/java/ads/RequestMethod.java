/*
 * Holds the configuration for one API: the base URL, a thread-safe cache that maps each interface
 * Method to its parsed RequestMethodParser, and an InterceptorCallFactory. The factory is built
 * from the call adapter and the handlers list. That list starts empty and is the same object
 * handed to the factory.
 */
package ads;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class RequestMethod {
    public final List<Matcher2> handlers;

    /**
     * 缓存每次请求之后的转换后的Api集合
     */
    public final ConcurrentHashMap<Method, RequestMethodParser> cache;
    public final String baseUrl;
    public final InterceptorCallFactory requestBuilder;

    public RequestMethod(String baseUrl, ResultCallback.Marker callAdapter) {
        this.baseUrl = baseUrl;
        this.handlers = new ArrayList<>();
        this.cache = new ConcurrentHashMap<>();
        this.requestBuilder = new InterceptorCallFactory(callAdapter, handlers);
    }
}
