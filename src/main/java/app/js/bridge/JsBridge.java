/*
 * Connects a web page's JavaScript to native handlers. invokeMethod takes raw JSON from the page
 * on any thread, posts it to the main looper and parses it into a Message2. Valid messages go to
 * handleMessage, which picks a router by the message's source url and routes the call. It then
 * sends the result or an error back through sendResponse and evaluateJavascript. Subclasses supply
 * the page url, context, setup and script evaluation, and init must run before any call because it
 * creates the default router. destroy tears down routers and queued posts, and the destroyed flag
 * makes the entry points return early.
 */
package app.js.bridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.crypto2.StringDecoder;
import app.text.StringAppender;
import app.util2.AppUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsBridge {

    public DialogCallbacks listener;
    public String currentUrl;
    public MessageCodec serializer;
    public Context context;
    public BridgeRouter defaultRouter;
    /**
     * Bound to the main looper so message handling runs on the main thread, as route is annotated
     * to require.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * volatile so a destroy on one thread is seen by invokeMethod called from another.
     */
    public volatile boolean destroyed = false;
    private final Map<String, BridgeRouter> routers = new HashMap<>();

    @SuppressWarnings("all")
    public final void init(BridgeConfig config, ConfigParser settings) {
        this.context = createContext(config);
        this.serializer = config.serializer;
        this.listener = null;
        this.defaultRouter = new BridgeRouter(config, this);
        this.currentUrl = config.url;
        setup(config);
    }

    public abstract @Nullable
    String getCurrentUrl();

    public abstract @NonNull
    Context createContext(BridgeConfig config);

    public abstract void setup(BridgeConfig config);

    @AnyThread
    public abstract void evaluateJavascript(final String script);

    /**
     * Serializes the payload with the codec, which gives a fixed string for null, and joins the
     * event name and data into one script for evaluateJavascript.
     */
    public final <T> void sendEvent(final String eventName, final T object) {
        if (destroyed) return;
        String data = serializer.serialize(object);
        AppUtils.logInfo(StringDecoder.decode("") + eventName);
        evaluateJavascript(StringDecoder.decode("") + eventName
                + StringDecoder.decode("") + data + StringDecoder.decode(""));
    }

    /**
     * Queued runnables are removed, so invokeMethod posts still waiting never run; destroyed is
     * set only after the routers are torn down.
     */
    public void destroy() {
        defaultRouter.destroy();
        for (BridgeRouter m : routers.values()) m.destroy();
        mainHandler.removeCallbacksAndMessages(null);
        destroyed = true;
    }

    @SuppressWarnings("all")
    public void invokeMethod(final String json) {
        if (destroyed) return;
        AppUtils.logInfo(StringDecoder.decode("") + json);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                Message2 message = null;
                try {
                    message = parseMessage(new JSONObject(json));
                } catch (JSONException e) {
                    AppUtils.logError(StringDecoder.decode(""), e);
                }
                // Rejects messages with a status other than 1 (required field missing) or with an
                // empty method or arguments. Only a non-null message can get an error reply, since
                // it carries the callbackId. Invalid JSON gives null and no reply.
                if (message == null || message.status != 1
                        || TextUtils.isEmpty(message.method) || TextUtils.isEmpty(message.arguments)) {
                    AppUtils.logInfo(StringDecoder.decode("") + message);
                    if (message != null) {
                        sendResponse(AppUtils.getErrorMessage(new ColorPickerDialog(
                                message.status, StringDecoder.decode(""))), message);
                    }
                    return;
                }
                handleMessage(message);
            }
        });
    }

    /**
     * Subclasses can override this to deliver reply scripts differently; by default the script is
     * simply evaluated.
     */
    public void sendCallback(String script, @Nullable Message2 message) {
        evaluateJavascript(script);
    }

    @MainThread
    public final void handleMessage(Message2 message) {
        if (destroyed) return;
        String pageUrl = getCurrentUrl();
        // When the page url is unknown, the call is dropped without a reply.
        if (pageUrl == null) return;
        BridgeRouter router = routerFor(message.sourceUrl);
        // With no router for the source url, the listener gets code 2 and the page gets error -4
        // naming that url.
        if (router == null) {
            AppUtils.logWarn(StringDecoder.decode("") + message);
            if (listener != null) listener.onInvokeFailed(getCurrentUrl(), message.method, 2);
            sendResponse(AppUtils.getErrorMessage(new ColorPickerDialog(-4, StringAppender.appendAndToString(
                    new StringBuilder().append(StringDecoder.decode("")), message.sourceUrl, ""))), message);
            return;
        }
        // Call context for the handler: the bridge context and the page url that checkPermission
        // uses.
        AdErrorCodes params = new AdErrorCodes();
        params.context = this.context;
        params.currentUrl = pageUrl;
        try {
            BridgeRouter.RouteResult result = router.route(message, params);
            if (result == null) {
                AppUtils.logWarn(StringDecoder.decode("") + message);
                if (listener != null) listener.onInvokeFailed(getCurrentUrl(), message.method, 2);
                sendResponse(AppUtils.getErrorMessage(new ColorPickerDialog(-2, StringDecoder.decode("")
                        + message.method + StringDecoder.decode(""))), message);
                return;
            }
            // Only results with handled true are sent here; the others are answered later from the
            // handler side, yet onInvoked fires for both.
            if (result.handled) sendResponse(result.response, message);
            if (listener != null) listener.onInvoked(getCurrentUrl(), message.method);
        } catch (Exception ex) {
            AppUtils.logWarningWithTrace(StringDecoder.decode("") + message, ex);
            sendResponse(AppUtils.getErrorMessage(ex), message);
        }
    }

    @SuppressWarnings("all")
    public final void sendResponse(String json, Message2 message) {
        if (destroyed) return;
        if (TextUtils.isEmpty(message.callbackId)) {
            AppUtils.logInfo(StringDecoder.decode("") + json);
            return;
        }
        if (!json.startsWith(StringDecoder.decode("")) || !json.endsWith(StringDecoder.decode(""))) {
            AppUtils.throwIfDebug(new IllegalArgumentException(StringAppender.concat("",
                    new StringBuilder(), json)));
        }
        AppUtils.logInfo(StringDecoder.decode("") + message.callbackId);
        sendCallback(StringDecoder.decode("") + message.callbackId
                + StringDecoder.decode("") + json + StringDecoder.decode(""), message);
    }

    @Nullable
    private BridgeRouter routerFor(String sourceUrl) {
        return TextUtils.equals(sourceUrl, currentUrl) || TextUtils.isEmpty(sourceUrl) ? defaultRouter : routers.get(sourceUrl);
    }

    /**
     * callbackId and method are read with optString first, so a failed parse can still return a
     * status -1 message that carries the callbackId for an error reply. Three fields are required
     * via getString, and the rest default to empty. A null return (destroyed, or unknown page url
     * with listener code 3) means no reply at all.
     */
    private Message2 parseMessage(JSONObject json) {
        if (destroyed) return null;
        String callbackId = json.optString(StringDecoder.decode(""));
        String method = json.optString(StringDecoder.decode(""));
        String currentUrl = getCurrentUrl();
        if (currentUrl == null) {
            if (listener != null) listener.onInvokeFailed(null, null, 3);
            return null;
        }
        try {
            String action = json.getString(StringDecoder.decode(""));
            String args = json.getString(StringDecoder.decode(""));
            String id = json.getString(StringDecoder.decode(""));
            String from = json.optString(StringDecoder.decode(""));
            String data = json.optString(StringDecoder.decode(""));
            Message2.MessageBuilder builder = new Message2.MessageBuilder();
            builder.id = id;
            builder.action = action;
            builder.method = method;
            builder.arguments = args;
            builder.callbackId = callbackId;
            builder.sourceUrl = from;
            builder.data = data;
            return new Message2(builder);
        } catch (JSONException e) {
            AppUtils.logError(StringDecoder.decode(""), e);
            if (listener != null) listener.onInvokeFailed(currentUrl, method, 1);
            return new Message2(callbackId, -1);
        }
    }
}
