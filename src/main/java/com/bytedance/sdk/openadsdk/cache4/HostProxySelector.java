/*
 * Installs a process-wide ProxySelector that returns a direct connection for one host and port.
 * Every other URI, and every connection failure, goes to the selector that was the default when
 * this one was built. install reads the old default before replacing it, so installing twice
 * chains the wrappers.
 */
package com.bytedance.sdk.openadsdk.cache4;

import app.crypto2.StringDecoder;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

/**
 * 代理选择器，对指定的host和端口不使用代理，其余交给默认选择器。
 */
public class HostProxySelector extends ProxySelector {

    private static final List<Proxy> noProxy = Collections.singletonList(Proxy.NO_PROXY);

    private final ProxySelector defaultSelector;
    private final String host;
    private final int port;

    private HostProxySelector(String host, int port) {
        this.defaultSelector = ProxySelector.getDefault();
        this.host = host;
        this.port = port;
    }

    public static void install(String host, int port) {
        ProxySelector.setDefault(new HostProxySelector(host, port));
    }

    @Override
    public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
        defaultSelector.connectFailed(uri, sa, ioe);
    }

    @Override
    public List<Proxy> select(URI uri) {
        if (uri == null) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }
        // Host comparison ignores case. URI.getPort() is -1 when the URI has no explicit port, so
        // such URIs match only if port was given as -1.
        return host.equalsIgnoreCase(uri.getHost()) && port == uri.getPort() ?
                noProxy : defaultSelector.select(uri);
    }
}
