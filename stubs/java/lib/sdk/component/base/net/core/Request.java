package lib.sdk.component.base.net.core;

// Stand-in for the TT SDK's network component Request (not in the first commit): method, url and retry policy of a
// request; subclasses parse and deliver the result.
public abstract class Request implements Comparable<Object> {

    public static final int GET = 0;

    private final int method;
    private final String url;
    private final Response.Listener listener;
    private RetryPolicy retryPolicy = new RetryPolicy();

    public Request(int method, String url, Response.Listener listener) {
        this.method = method;
        this.url = url;
        this.listener = listener;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public Response.Listener getListener() {
        return listener;
    }

    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    public void setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
    }

    public abstract Response parseNetworkResponse(NetworkData response);

    public abstract void deliverResponse(Response response);
}
