/*
 * Serves an asynchronous bridge call that closes the ad controller. The registered factory gives
 * each call a new CloseHandler that holds the controller weakly. doExecute calls close when the
 * controller still exists and never completes the task itself.
 */
package com.bytedance.sdk.openadsdk.bridge.handler;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.core.AdController;

import app.js.bridge.BridgeBuilder;
import app.js.bridge.AdErrorCodes;
import app.js.bridge.TaskHandler;
import app.crypto2.StringDecoder;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * Bridge task that asks the ad controller to close.
 */
public class CloseHandler extends TaskHandler<JSONObject, JSONObject> {

    private WeakReference<AdController> ref;

    public CloseHandler(AdController target) {
        this.ref = new WeakReference<AdController>(target);
    }

    public static void register(BridgeBuilder builder, final AdController target) {
        builder.registerTask(StringDecoder.decode(""), new TaskHandler.TaskFactory() {
            @Override
            public TaskHandler create() {
                return new CloseHandler(target);
            }
        });
    }

    @Override
    public void doExecute(@NonNull JSONObject d, @NonNull AdErrorCodes c) throws Exception {
        // When the reference is missing or already cleared, this returns without calling cancel,
        // so the task is neither completed nor cancelled here.
        if (this.ref == null || this.ref.get() == null) {
            return;
        }
        AdController target = this.ref.get();
        // Reached only if the reference is cleared between the check above and the read; in that
        // case the task is cancelled.
        if (target == null) {
            cancel();
            return;
        }
        target.close();
    }

    @Override
    public void cleanup() {

    }

}
