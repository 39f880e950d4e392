/*
 * Writes a proxied HTTP response back into an APC message. For a MapHttpConnection, onResponse
 * turns the connection's map into JSON and replaces message.data with a Bundle holding that
 * string. Any other connection type leaves the message unchanged.
 */
package com.mob.mcl.callback;

import android.os.Bundle;

import com.mob.apc.APCMessage;
import com.mob.mcl.proxy.MapHttpConnection;
import com.mob.tools.network.HttpConnection;
import com.mob.tools.network.HttpResponseCallback;
import com.mob.tools.utils.Hashon;

/**
 * APCMessage 注册的响应回调
 *
 */
public class BundleResponseCallback implements HttpResponseCallback {
    public final APCMessage message;

    public BundleResponseCallback(ApcManager apcManager, APCMessage message) {
        this.message = message;
    }

    @Override
    public void onResponse(HttpConnection httpConnection) throws Throwable {
        if (httpConnection instanceof MapHttpConnection) {
            Bundle bundle = new Bundle();
            String resultJson = new Hashon().fromHashMap(((MapHttpConnection) httpConnection).getData());
            bundle.putString(app.crypto2.StringDecoder.decode(""), resultJson);
            message.data = bundle;
        }
    }
}
