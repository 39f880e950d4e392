package app.report2;

import android.content.Context;

import java.net.Proxy;
import java.util.Map;

/**
 * A request of the location SDK as HttpRequester sends it: address, headers, query parameters and body
 * (given by the subclass), the product it belongs to, and how it may change host when one fails.
 */
public abstract class BaseRequest {

    /** How a request may move between the named host and its alternatives. */
    public enum CacheMode {
        DEFAULT(0), RETRY(1), IP(2), ALTERNATE(3);

        public final int code;

        CacheMode(int code) {
            this.code = code;
        }

        public boolean isIpMode() {
            return this == IP;
        }

        public boolean isAlternateMode() {
            return this == ALTERNATE;
        }

        public boolean isRetryMode() {
            return this == RETRY;
        }
    }

    public final Context context;
    public final ReportTask task;
    public Proxy proxy;
    public String host = "";
    public String ipUrl = "";
    /** Connect and read timeout, in milliseconds. */
    public int timeout = 20000;
    public boolean ipDirectEnabled = true;
    public String sessionInfo;
    public CacheMode cacheMode = CacheMode.DEFAULT;
    public NetConfig.RequestPolicy policy = NetConfig.RequestPolicy.DEFAULT;

    public BaseRequest(Context context, ReportTask task) {
        this.context = context;
        this.task = task;
    }

    public abstract Map<String, String> getHeaders();

    public abstract String getPath();

    public abstract String getParams();

    public abstract Map<String, String> getExtraHeaders();

    public abstract String getUrl();

    public abstract String getType();

    public abstract byte[] getBodyBytes();

    public abstract byte[] getExtraBytes();

    public abstract boolean isEnabled();

    public abstract String getToken();

    public abstract boolean isCompressed();

    public void setPolicy(NetConfig.RequestPolicy policy) {
        this.policy = policy;
    }

    public NetConfig.RequestPolicy getPolicyKey() {
        return policy;
    }

    public CacheMode getCacheMode() {
        return cacheMode;
    }

    /** The body sent: the request's own bytes, else its extra bytes. */
    public byte[] getBody() {
        byte[] body = getBodyBytes();
        return body != null && body.length > 0 ? body : getExtraBytes();
    }

    public String getIpUrl() {
        return ipUrl;
    }

    public String getCacheKey() {
        return "";
    }

    public String getVirtualHost() {
        return "";
    }

    public boolean isForceDirect() {
        return false;
    }

    public boolean isRetryEnabled() {
        return isEnabled();
    }

    public boolean isIpResolveEnabled() {
        return ipDirectEnabled;
    }
}
