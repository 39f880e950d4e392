/*
 * Serves a synchronous bridge call that turns touch-event prevention on the SSWebView on or off.
 * The new setting comes from one boolean field of the parameters. The reply holds one boolean
 * field telling whether the view was still alive and received the setting. The view is held
 * weakly, so the registered handler does not keep it reachable.
 */
package com.bytedance.sdk.openadsdk.bridge.handler;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.core.widget.webview.SSWebView;

import app.js.bridge.BridgeBuilder;
import app.js.bridge.SyncHandler;
import app.js.bridge.AdErrorCodes;
import app.crypto2.StringDecoder;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * Bridge handler that switches touch event prevention on the web view.
 */
public class TouchPreventHandler extends SyncHandler<JSONObject, JSONObject> {
    /**
     * Weak, so the handler does not keep the web view alive after it is gone.
     */
    private WeakReference<SSWebView> viewRef;

    public TouchPreventHandler(SSWebView targetWeb) {
        viewRef = new WeakReference<SSWebView>(targetWeb);
    }

    public static void register(BridgeBuilder builder, SSWebView targetWeb) {
        builder.registerHandler(StringDecoder.decode(""), new TouchPreventHandler(targetWeb));
    }

    // 调用总入口
    @Nullable
    @Override
    public JSONObject doExecute(@NonNull JSONObject d, @NonNull AdErrorCodes c) throws Exception {
        JSONObject directResult = new JSONObject();
        try {
            // A missing field gives false, so a call without it turns prevention off.
            boolean value = d.optBoolean(StringDecoder.decode(""), false);
            SSWebView mSSWebView = viewRef.get();
            if (mSSWebView != null) {
                mSSWebView.setIsPreventTouchEvent(value);
                // true reports only that the view was reached, not which value was set.
                directResult.put(StringDecoder.decode(""), true);
            } else {
                directResult.put(StringDecoder.decode(""), false);
            }
        } catch (Throwable e) {
            Log.e(StringDecoder.decode(""), StringDecoder.decode(""), e);
            // On any Throwable the reply reports false, the same as when the view has been
            // collected.
            directResult.put(StringDecoder.decode(""), false);
        }
        return directResult;
    }
}
