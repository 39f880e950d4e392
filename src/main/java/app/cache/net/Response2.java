package app.cache.net;

import app.cache.entry.CacheEntry;
import app.cache.error.RequestError;

/** The outcome of a request: its result and cache entry, or its error. */
public class Response2<T> {
    public final T result;
    public final CacheEntry cacheEntry;
    public final RequestError error;

    public Response2(T result, CacheEntry cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = null;
    }

    public Response2(RequestError error) {
        this.result = null;
        this.cacheEntry = null;
        this.error = error;
    }

    public boolean isSuccess() {
        return error == null;
    }

    /** Told how a request ended. */
    public interface ResponseListener<T> {
        void onResponse(Response2<T> response);

        void onFailure(Response2<T> response);
    }
}
