/*
 * Serves a synchronous bridge call that makes the controller notify its state, then returns an
 * empty JSON object whether or not the controller was reached. A single instance is registered and
 * holds the controller weakly.
 */
package com.bytedance.sdk.openadsdk.bridge.handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.core.AdController;

import app.js.bridge.BridgeBuilder;
import app.js.bridge.SyncHandler;
import app.js.bridge.AdErrorCodes;
import app.crypto2.StringDecoder;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * Bridge handler that notifies the ad controller and returns an empty object.
 */
public class StateHandler extends SyncHandler<JSONObject, JSONObject> {
    private WeakReference<AdController> ref;

    public StateHandler(AdController target) {
        this.ref = new WeakReference<AdController>(target);
    }

    public static void register(BridgeBuilder builder, final AdController target) {
        builder.registerHandler(StringDecoder.decode(""), new StateHandler(target));
    }

    // 调用总入口
    @Nullable
    @Override
    public JSONObject doExecute(@NonNull JSONObject d, @NonNull AdErrorCodes c) throws Exception {
        JSONObject r = new JSONObject();

        // A missing or cleared reference returns the same empty object as a successful call, so
        // the caller cannot tell whether notifyState ran.
        if (ref == null || ref.get() == null) {
            return r;
        }
        AdController target = ref.get();
        if (target == null) {
            return r;
        }

        // An exception from notifyState is not caught here and leaves doExecute, which declares
        // throws Exception.
        target.notifyState();

        return r;
    }

}
