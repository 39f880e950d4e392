/*
 * Settings read when a bridge is built. They hold the host sets handed to the router's
 * BaseRequest, the codec, the namespace, the start url, the WebView and an optional prebuilt
 * bridge. When trusted is true, BridgeRouter grants PRIVATE to every call without checking the
 * url.
 */
package app.js.bridge;

import android.webkit.WebView;

import androidx.annotation.NonNull;

import app.crypto2.StringDecoder;

import java.util.LinkedHashSet;
import java.util.Set;

public class BridgeConfig {
    public final Set<String> allowedHosts = new LinkedHashSet<>();
    public final Set<String> restrictedHosts = new LinkedHashSet<>();
    public boolean debug;
    public boolean logEnabled;
    public boolean trusted;
    public MessageCodec serializer;
    public String namespace = StringDecoder.decode("");
    public String url = StringDecoder.decode("");
    public WebView webView;
    public JsBridge handler;

    public BridgeConfig(@NonNull WebView webView) {
        this.webView = webView;
    }
}
