/*
 * Exposes a set of bridge calls that each turn into a message for an AdController. register
 * creates one ActionHandler per call, each holding its own action string and the same controller.
 * When the bridge invokes a handler, doExecute wraps the incoming JSON parameters and that action
 * into a new JsMessage and hands it to the controller's handleMessage. Whatever object the
 * controller produces is returned to the bridge as the call's direct result. The controller is
 * held by a strong reference, so every registered handler keeps it reachable for as long as the
 * bridge keeps the handler.
 */
package com.bytedance.sdk.openadsdk.bridge.handler;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.core.AdController;
import com.bytedance.sdk.openadsdk.core.AdSdkManager;

import app.js.bridge.BridgeBuilder;
import app.js.bridge.SyncHandler;
import app.js.bridge.AdErrorCodes;
import app.crypto2.StringDecoder;

import org.json.JSONObject;

/**
 * Bridge handler that passes a call on to the ad controller as an action message.
 */
public class ActionHandler extends SyncHandler<JSONObject, JSONObject> {

    /**
     * Strong reference, unlike the weak references the other handlers hold; every instance made in
     * register shares the same controller.
     */
    private AdController target;
    /**
     * Copied into the func field of each message, so it is what tells the controller's
     * handleMessage which action to run with the parameters.
     */
    private String action;

    /**
     * The action comes first and the controller second, the reverse of the order used by register.
     */
    public ActionHandler(String act_1, AdController target_1) {
        this.target = target_1;
        this.action = act_1;
    }

    /**
     * Registers 29 handlers, each a new ActionHandler with its own action string and all bound to
     * the given controller; the builder keeps them for later calls.
     */
    public static void register(BridgeBuilder builder, final AdController target) {

        builder.registerHandler(StringDecoder.decode(""), new ActionHandler(StringDecoder.decode(""), target));

        builder.registerHandler(StringDecoder.decode(""), new ActionHandler(StringDecoder.decode(""), target));

        builder.registerHandler(StringDecoder.decode(""), new ActionHandler(StringDecoder.decode(""), target));

        builder.registerHandler(StringDecoder.decode(""), new ActionHandler(StringDecoder.decode(""), target));

        builder.registerHandler(StringDecoder.decode(""), new ActionHandler(StringDecoder.decode(""), target));

        builder.registerHandler(StringDecoder.decode(""), new ActionHandler(StringDecoder.decode(""), target));

        builder.registerHandler(StringDecoder.decode(""), new ActionHandler(StringDecoder.decode(""), target));

        builder.registerHandler(StringDecoder.decode(""), new ActionHandler(StringDecoder.decode(""), target));

        builder.registerHandler(StringDecoder.decode(""), new ActionHandler(StringDecoder.decode(""), target));

        builder.registerHandler(StringDecoder.decode(""), new ActionHandler(StringDecoder.decode(""), target));

        builder.registerHandler(StringDecoder.decode(""), new ActionHandler(StringDecoder.decode(""), target));

        builder.registerHandler(StringDecoder.decode(""), new ActionHandler(StringDecoder.decode(""), target));

        builder.registerHandler(StringDecoder.decode(""), new ActionHandler(StringDecoder.decode(""), target));

        builder.registerHandler(StringDecoder.decode(""), new ActionHandler(StringDecoder.decode(""), target));

        builder.registerHandler(StringDecoder.decode(""), new ActionHandler(StringDecoder.decode(""), target));

        builder.registerHandler(StringDecoder.decode(""), new ActionHandler(StringDecoder.decode(""), target));

        builder.registerHandler(StringDecoder.decode(""), new ActionHandler(StringDecoder.decode(""), target));

        builder.registerHandler(StringDecoder.decode(""), new ActionHandler(StringDecoder.decode(""), target));

        builder.registerHandler(StringDecoder.decode(""), new ActionHandler(StringDecoder.decode(""), target));

        builder.registerHandler(StringDecoder.decode(""), new ActionHandler(StringDecoder.decode(""), target));

        builder.registerHandler(StringDecoder.decode(""), new ActionHandler(StringDecoder.decode(""), target));

        builder.registerHandler(StringDecoder.decode(""), new ActionHandler(StringDecoder.decode(""), target));

        builder.registerHandler(StringDecoder.decode(""), new ActionHandler(StringDecoder.decode(""), target));

        builder.registerHandler(StringDecoder.decode(""), new ActionHandler(StringDecoder.decode(""), target));

        builder.registerHandler(StringDecoder.decode(""), new ActionHandler(StringDecoder.decode(""), target));

        builder.registerHandler(StringDecoder.decode(""), new ActionHandler(StringDecoder.decode(""), target));

        builder.registerHandler(StringDecoder.decode(""), new ActionHandler(StringDecoder.decode(""), target));

        builder.registerHandler(StringDecoder.decode(""), new ActionHandler(StringDecoder.decode(""), target));

        builder.registerHandler(StringDecoder.decode(""), new ActionHandler(StringDecoder.decode(""), target));


    }

    // 调用总入口
    @Nullable
    @Override
    public JSONObject doExecute(@NonNull JSONObject d, @NonNull AdErrorCodes c) throws Exception {
        // A new message is built on every call, so separate invocations never share message
        // fields.
        AdController.JsMessage data = new AdController.JsMessage();

        // The type field is the same for every handler; only func and params change from call to
        // call.
        data.type = StringDecoder.decode("");
        data.func = action;
        // The parameter object is assigned by reference, so handleMessage works on the very object
        // the bridge passed in.
        data.params = d;

        // The literal 3 is passed to handleMessage unchanged; the reply comes back synchronously
        // and becomes the bridge call's return value.
        JSONObject jo = target.handleMessage(data, 3);
        // The reply is serialized for the log only in debug mode, so normal calls skip the
        // toString cost.
        if (AdSdkManager.getInstance().isDebug()) {
            Log.d(StringDecoder.decode(""), StringDecoder.decode("") + jo.toString());
        }
        return jo;
    }

}
