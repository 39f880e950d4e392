/*
 * Serves an asynchronous bridge call that loads a list of ads. register installs a factory, so
 * each call gets a fresh AdListHandler that holds the controller weakly. doExecute passes the
 * parameters and a callback to loadAdList and returns at once; the callback later completes the
 * task with a JSON result. On success that result holds the ads converted by
 * AdController.toJsonArray, and on failure it is an empty object. If the controller has already
 * been collected, the task is cancelled instead of loading anything.
 */
package com.bytedance.sdk.openadsdk.bridge.handler;

import android.util.Log;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.callback.AdListCallback;
import com.bytedance.sdk.openadsdk.core.AdSdkManager;
import com.bytedance.sdk.openadsdk.core.model.BaseCodec;
import com.bytedance.sdk.openadsdk.core.AdController;

import app.js.bridge.BridgeBuilder;
import app.js.bridge.AdErrorCodes;
import app.js.bridge.TaskHandler;
import app.crypto2.StringDecoder;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Bridge task that loads ads through the ad controller and completes with the result.
 */
public class AdListHandler extends TaskHandler<JSONObject, JSONObject> {
    /**
     * Weak, so neither the registered factory's task nor a pending load keeps the controller
     * alive.
     */
    private WeakReference<AdController> ref;

    public AdListHandler(AdController target) {
        this.ref = new WeakReference<AdController>(target);
    }

    /**
     * Both helpers complete the task with the same cast object; only the callback's choice between
     * them marks success or failure.
     */
    public static void onSuccess(AdListHandler c, Object o) {
        c.complete((JSONObject) o);
    }

    public static void onFailure(AdListHandler c, Object o) {
        c.complete((JSONObject) o);
    }

    public static void register(BridgeBuilder builder, final AdController target) {
        // A factory rather than a single instance, so every invocation runs on its own task
        // object.
        builder.registerTask(StringDecoder.decode(""), new TaskHandler.TaskFactory() {
            @Override
            public TaskHandler create() {
                return new AdListHandler(target);
            }
        });
    }

    @Override
    public void doExecute(@NonNull JSONObject d, @NonNull AdErrorCodes c) throws Exception {
        if (AdSdkManager.getInstance().isDebug()) {
            Log.d(StringDecoder.decode(""), StringDecoder.decode("") + (d == null ? "" : d.toString()));
        }
        // Read once into a local, so the same instance is both null-checked and used for the load.
        AdController target = this.ref.get();
        if (target == null) {
            Log.e(StringDecoder.decode(""), StringDecoder.decode(""));
            cancel();
            return;
        }
        // Completion happens inside this callback, not in doExecute, which has already returned by
        // the time a result arrives.
        AdListCallback getAdCallback = new AdListCallback() {

            @Override
            public void onResult(boolean success, List<BaseCodec> codecList) {

                try {
                    JSONObject result = new JSONObject();
                    if (success) {
                        JSONArray adsInfo = AdController.toJsonArray(codecList);
                        result.put(StringDecoder.decode(""), adsInfo);
                        onSuccess(AdListHandler.this, result);
                    } else {
                        onFailure(AdListHandler.this, result);
                    }
                    if (AdSdkManager.getInstance().isDebug()) {
                        Log.d(StringDecoder.decode(""), StringDecoder.decode("") + result.toString());
                    }
                } catch (Throwable ex) {
                    Log.e(StringDecoder.decode(""), StringDecoder.decode(""), ex);
                }
            }

        };


        target.loadAdList(d, getAdCallback);
    }

    /**
     * Nothing to release; the task holds only the weak reference.
     */
    @Override
    public void cleanup() {

    }
}
