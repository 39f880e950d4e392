/*
 * Builds a bridge from a BridgeConfig and registers page-callable methods into its default router.
 * The constructor picks or accepts the bridge, calls init and copies the config's debug and log
 * flags into AppUtils. registerTask stores a factory, so each call gets a fresh TaskHandler.
 * registerHandler stores one shared SyncHandler under its method name, and sets that name on the
 * handler for permission checks.
 */
package app.js.bridge;

import androidx.annotation.NonNull;

import app.crypto2.StringDecoder;
import app.util2.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class BridgeBuilder {

    public final List<BridgeExtension> registeredItems = new ArrayList<>();
    @NonNull
    public final JsBridge bridge;
    public volatile boolean built = false;

    /**
     * With a WebView and no supplied handler a WebViewBridge is created; otherwise config.handler
     * is used, so without a WebView config.handler must be non-null for init to work.
     */
    public BridgeBuilder(BridgeConfig config) {
        if (config.webView != null) {
            if (config.handler == null) {
                this.bridge = new WebViewBridge();
            } else {
                this.bridge = config.handler;
            }
        } else {
            this.bridge = config.handler;
        }
        this.bridge.init(config, null);
        this.registeredItems.add(null);
        AppUtils.logEnabled = config.debug;
        AppUtils.stripQuotes = config.logEnabled;
    }

    public BridgeBuilder registerTask(String method, @NonNull TaskHandler.TaskFactory factory) {
        ensureNotBuilt();
        bridge.defaultRouter.taskFactories.put(method, factory);
        AppUtils.logInfo(StringDecoder.decode("") + method);
        return this;
    }

    public BridgeBuilder registerHandler(String method, @NonNull SyncHandler<?, ?> handler) {
        ensureNotBuilt();
        BridgeRouter router = bridge.defaultRouter;
        Objects.requireNonNull(router);
        handler.setName(method);
        router.handlers.put(method, handler);
        AppUtils.logInfo(StringDecoder.decode("") + method);
        return this;
    }

    /**
     * Guards both register methods: once built is true, a registration is reported through
     * AppUtils.throwIfDebug.
     */
    public final void ensureNotBuilt() {
        if (built) {
            AppUtils.throwIfDebug(new IllegalStateException(
                    StringDecoder.decode("")));
        }
    }
}
