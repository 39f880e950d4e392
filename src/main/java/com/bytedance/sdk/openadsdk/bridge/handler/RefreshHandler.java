/*
 * Serves an asynchronous bridge call that asks the ad controller to refresh. The registered
 * factory gives each call a new RefreshHandler that holds the controller weakly. The parameters
 * are logged only in debug mode, and a collected controller cancels the task. doExecute never
 * calls complete itself.
 */
package com.bytedance.sdk.openadsdk.bridge.handler;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.core.AdController;
import com.bytedance.sdk.openadsdk.core.AdSdkManager;

import app.js.bridge.BridgeBuilder;
import app.js.bridge.AdErrorCodes;
import app.js.bridge.TaskHandler;
import app.log.Logger;
import app.crypto2.StringDecoder;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * Bridge task that asks the ad controller to refresh.
 */
public class RefreshHandler extends TaskHandler<JSONObject, JSONObject> {

    /**
     * Weak, so registered tasks do not keep the controller alive.
     */
    private WeakReference<AdController> targetRef;

    public RefreshHandler(AdController target) {
        this.targetRef = new WeakReference<AdController>(target);
    }

    public static void register(BridgeBuilder builder, final AdController target) {

        builder.registerTask(StringDecoder.decode(""), new TaskHandler.TaskFactory() {
            @Override
            public TaskHandler create() {
                return new RefreshHandler(target);
            }
        });
    }

    @Override
    public void doExecute(@NonNull JSONObject d, @NonNull AdErrorCodes c) throws Exception {
        if (AdSdkManager.getInstance().isDebug()) {
            Logger.debug(StringDecoder.decode(""), StringDecoder.decode("") + (d == null ? "" : d.toString()));
        }

        // This log line runs on every call, whatever the debug setting.
        Logger.error(StringDecoder.decode(""), StringDecoder.decode(""));

        AdController target = targetRef.get();
        // A collected controller cancels the task rather than leaving it open.
        if (target == null) {
            Logger.error(StringDecoder.decode(""), StringDecoder.decode(""));
            cancel();
            return;
        }
        target.refresh();
    }

    @Override
    public void cleanup() {
    }
}
