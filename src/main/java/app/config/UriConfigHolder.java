package app.config;

import com.bytedance.embedapplog.util.UriConfig;

import app.crypto2.StringDecoder;

/** The analytics SDK's default endpoints, under its own (hidden) host. */
public final class UriConfigHolder {
    public static final UriConfig config = UriConfig.createByDomain(StringDecoder.decode(""));

    private UriConfigHolder() {
    }
}
