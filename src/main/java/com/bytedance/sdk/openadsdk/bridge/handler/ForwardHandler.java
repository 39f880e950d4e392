/*
 * Serves an asynchronous bridge call that hands its JSON parameters on to the controller's forward
 * method. The registered factory gives each call a new ForwardHandler that holds the controller
 * weakly. If the controller has been collected, the task is cancelled and an error is logged;
 * otherwise the parameters are forwarded unchanged.
 */
package com.bytedance.sdk.openadsdk.bridge.handler;

import android.util.Log;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.core.AdController;
import com.bytedance.sdk.openadsdk.core.AdSdkManager;

import app.js.bridge.BridgeBuilder;
import app.js.bridge.AdErrorCodes;
import app.js.bridge.TaskHandler;
import app.crypto2.StringDecoder;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * Bridge task that passes its parameters on to the ad controller.
 */
public class ForwardHandler extends TaskHandler<JSONObject, JSONObject> {

    /**
     * Weak, so the registered factory and any pending task do not keep the controller reachable.
     */
    private WeakReference<AdController> ref;

    public ForwardHandler(AdController target) {
        this.ref = new WeakReference<AdController>(target);
    }

    public static void register(BridgeBuilder builder, final AdController target) {
        builder.registerTask(StringDecoder.decode(""), new TaskHandler.TaskFactory() {
            @Override
            public TaskHandler create() {
                return new ForwardHandler(target);
            }
        });
    }

    @Override
    public void doExecute(@NonNull JSONObject d, @NonNull AdErrorCodes c) throws Exception {
        if (AdSdkManager.getInstance().isDebug()) {
            Log.d(StringDecoder.decode(""), StringDecoder.decode("") + (d == null ? "" : d.toString()));
        }
        // Read once into a local, so the checked instance is the one that receives the parameters.
        AdController target = this.ref.get();
        // A collected controller cancels the task rather than leaving it open with nothing to
        // finish it.
        if (target == null) {
            Log.e(StringDecoder.decode(""), StringDecoder.decode(""));
            cancel();
            return;
        }

        // doExecute never calls complete, so the task stays open after this returns.
        target.forward(d);
    }

    @Override
    public void cleanup() {
    }

}
