package app.cache.net;

import android.os.Handler;
import android.os.Looper;

import app.cache.error.AuthError;
import app.cache.error.RequestError;

import java.io.File;
import java.util.Collections;
import java.util.Map;

/**
 * A request of the queue: a GET of url whose answer parseNetworkResponse turns into a result that
 * deliverResponse hands on (on the main thread); failures go to the listener's onFailure.
 */
public abstract class Request2<T> implements Comparable<Request2<T>> {
    /** Order of the queues: higher first, then in the order added. */
    public enum Priority {
        LOW, NORMAL, HIGH, IMMEDIATE
    }

    private final String url;
    private final Response2.ResponseListener<T> errorListener;
    private RetryPolicy retryPolicy = new RetryPolicy(2500, 1, 1f);
    private boolean shouldCache = true;
    private volatile boolean canceled;
    public Integer sequence;
    public RequestQueue requestQueue;
    protected final Handler handler = new Handler(Looper.getMainLooper());

    public Request2(String url, Response2.ResponseListener<T> listener) {
        this.url = url;
        this.errorListener = listener;
    }

    public String getUrl() {
        return url;
    }

    public String getCacheKey() {
        return url;
    }

    public void setRetryPolicy(RetryPolicy policy) {
        this.retryPolicy = policy;
    }

    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    public int getTimeoutMs() {
        return retryPolicy.getCurrentTimeout();
    }

    public void setShouldCache(boolean shouldCache) {
        this.shouldCache = shouldCache;
    }

    public boolean shouldCache() {
        return shouldCache;
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public Map<String, String> getHeaders() throws AuthError {
        return Collections.emptyMap();
    }

    public Priority getPriority() {
        return Priority.NORMAL;
    }

    /** The file the body is written into while it arrives, or null to keep it in memory. */
    public File getDownloadFile() {
        return null;
    }

    /** Progress of a body that goes to a file. */
    public void onProgress(long current, long total) {
    }

    public abstract Response2<T> parseNetworkResponse(NetworkResponse response);

    public abstract void deliverResponse(Response2<T> response);

    public void deliverError(RequestError error) {
        if (errorListener != null) errorListener.onFailure(new Response2<T>(error));
    }

    public void finish() {
        if (requestQueue != null) requestQueue.finish(this);
    }

    @Override
    public int compareTo(Request2<T> other) {
        Priority left = getPriority();
        Priority right = other.getPriority();
        return left == right ? sequence - other.sequence : right.ordinal() - left.ordinal();
    }
}
