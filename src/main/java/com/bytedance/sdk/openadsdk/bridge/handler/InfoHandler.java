/*
 * Serves a synchronous bridge call that returns the controller's info object. doExecute ignores
 * its parameters and delegates to collectInfo, which reads the controller through a weak
 * reference. When the reference is missing or cleared, the caller gets an empty JSON object. A
 * single instance is registered and shared by every call.
 */
package com.bytedance.sdk.openadsdk.bridge.handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.core.AdController;

import app.js.bridge.BridgeBuilder;
import app.js.bridge.SyncHandler;
import app.js.bridge.AdErrorCodes;
import app.util3.Logger;
import app.crypto2.StringDecoder;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * Bridge handler that returns the info object of the ad controller.
 */
public class InfoHandler extends SyncHandler<JSONObject, JSONObject> {
    private WeakReference<AdController> ref;

    public InfoHandler(AdController target) {
        this.ref = new WeakReference<AdController>(target);
    }

    /**
     * Any Throwable is swallowed. If getInfo throws, the empty object created above is returned;
     * otherwise the controller's object is returned and then logged.
     */
    public JSONObject collectInfo() {
        JSONObject r = new JSONObject();

        try {
            if (ref == null) {
                return r;
            }
            AdController target = ref.get();
            if (target == null) {
                return r;
            }

            // Replaces the empty default, so both the log line and the return value use the
            // controller's own object.
            r = target.getInfo();

            String line = StringDecoder.decode("") + r.toString();
            Logger.debugWithTag(StringDecoder.decode(""), line);

        } catch (Throwable e) {

        }

        return r;
    }

    public static void register(BridgeBuilder builder, final AdController target) {
        // One shared instance, unlike the task handlers, which get a new object per call.
        builder.registerHandler(StringDecoder.decode(""), new InfoHandler(target));
    }

    // 调用总入口
    @Nullable
    @Override
    public JSONObject doExecute(@NonNull JSONObject d, @NonNull AdErrorCodes c) throws Exception {
        return collectInfo();
    }

}
