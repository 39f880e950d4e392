/*
 * Process-wide singleton that sends messages and HTTP requests to other packages over an APC
 * channel. init must run first: it sets the channel string and initializes MobAPC, and in the main
 * process it registers the listener for incoming messages. refreshServices, gated by LinkManager's
 * needUpdate flag, probes each candidate package with a what=1 message and keeps those that answer
 * with an enabled flag. request then walks those packages in order, sends each one a what=2
 * message carrying the HTTP request in a Bundle, and returns the first string reply.
 */
package com.mob.mcl.callback;

import android.content.Context;
import android.os.Bundle;

import com.mob.MobSDK;
import com.mob.apc.APCMessage;
import com.mob.apc.MobAPC;
import com.mob.mcl.d.b;
import com.mob.mcl.link.LinkManager;
import com.mob.mcl.proxy.ProxyRequestHandler;
import com.mob.tools.network.HttpResponseCallback;
import com.mob.tools.network.KVPair;
import com.mob.tools.network.NetworkHelper;
import com.mob.tools.network.StringPart;
import com.mob.tools.utils.Hashon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * APC 通道管理
 *
 */
public class ApcManager {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile ApcManager instance = null;

    private ApcManager() {
    }

    public static ApcManager getInstance() {
        if (instance == null) {
            synchronized (ApcManager.class) {
                if (instance == null) {
                    instance = new ApcManager();
                }
            }
        }
        return instance;
    }

    /**
     * Channel name used by the listener registration and by every send; null until init runs.
     */
    private String channel;
    /**
     * Packages that answered the probe with an enabled flag; the insertion order from
     * refreshServices is the order in which request tries them.
     */
    private Set<String> serviceNames;

    public boolean hasServices() {
        // The field is read once into a local, so the null check and size() act on the same set
        // even if a refresh replaces it.
        Set<String> serviceNames = this.serviceNames;
        return serviceNames != null && serviceNames.size() > 0;
    }


    public void refreshServices() {
        if (!LinkManager.getInstance().needUpdate) {
            return;
        }
        ArrayList<String> packageNames = new ArrayList<String>();
        // Outside the main process this app's own package is added first, so it is probed first
        // and, if enabled, tried first by request.
        if (!ProxyRequestHandler.isMainProcess()) {
            String packageName = MobSDK.getContext().getPackageName();
            packageNames.add(packageName);
        }
        packageNames.addAll(com.mob.apc.MobAPC.getMAPCServiceList());
        b.a().a(app.crypto2.StringDecoder.decode("") + packageNames.toString());
        // Each refresh builds a new set, so packages that no longer answer are dropped.
        serviceNames = new LinkedHashSet<>();
        for (String packageName : packageNames) {

            APCMessage message = new APCMessage();
            message.what = 1;
            try {
                b.a().a(app.crypto2.StringDecoder.decode("") + message.toString() + app.crypto2.StringDecoder.decode("") + packageName);
                // Each probe waits up to 5000 ms, so three silent packages can hold a refresh for
                // about 15 seconds.
                APCMessage msg = MobAPC.sendMessage(1, packageName, channel, message, 5000L);
                // Only a reply with what 1 and non-null data counts; a false flag, a null reply or
                // an exception leaves the package out.
                if (msg != null && msg.data != null && msg.what == 1) {
                    final boolean enabled = msg.data.getBoolean(app.crypto2.StringDecoder.decode(""));
                    if (enabled) {
                        serviceNames.add(packageName);
                    }
                }
            } catch (Throwable e) {
                // A failure for one package is logged and the loop goes on to the next.
                b.a().a(app.crypto2.StringDecoder.decode("") + e.getMessage());
            }

        }

        b.a().a(app.crypto2.StringDecoder.decode("") + serviceNames.toString());
    }

    public void init(Context context, MobAPC.MobAPCMessageListener mclMessageListener) {
        channel = app.crypto2.StringDecoder.decode("");
        com.mob.apc.MobAPC.init(context);
        // Only the main process registers a listener on the channel; other processes can still
        // send.
        if (ProxyRequestHandler.isMainProcess()) {
            com.mob.apc.MobAPC.addAPCMessageListener(channel, mclMessageListener);
        }
    }

    public APCMessage sendMessage(int what, Bundle data, String serverName, int timeout) {
        try {
            APCMessage message = new APCMessage();
            message.what = what;
            message.data = data;
            b.a().a(app.crypto2.StringDecoder.decode("") + what + " " + message.toString() + app.crypto2.StringDecoder.decode("") + serverName);
          // Any exception is logged and turns into a null return.
          return   MobAPC.sendMessage(1, serverName, channel, message, timeout);
        } catch (Throwable e) {
            b.a().a(e);
        }
        return null;
    }

    /**
     * Returns the string from the first reply that has what 2 and data; returns null when no
     * service is known or none answers that way.
     */
    public String request(String url, String method, ArrayList<KVPair<String>> params, StringPart content, int responseLength, NetworkHelper.NetworkTimeOut networkTimeOut) throws Throwable {
        if (hasServices()) {
            ArrayList<String> packageNames = new ArrayList<String>();
            // Iterates over a copy of the set rather than the field itself.
            packageNames.addAll(serviceNames);
            for (String packageName : packageNames) {
                APCMessage message = new APCMessage();
                message.what = 2;
                Bundle bundle = new Bundle();
                bundle.putString(app.crypto2.StringDecoder.decode(""), url);
                bundle.putString(app.crypto2.StringDecoder.decode(""), method);

                // Params are flattened into a map and sent as JSON; a repeated name keeps the last
                // value, e.g. a=1 then a=2 sends a=2, and null params send an empty map.
                HashMap<String, String> map = new HashMap<String, String>();
                if (params != null) {
                    for (KVPair<String> kvPair : params) {
                        map.put(kvPair.name, kvPair.value);
                    }
                }
                final String paramJson = new Hashon().fromHashMap(map);
                bundle.putString(app.crypto2.StringDecoder.decode(""), paramJson);
                bundle.putInt(app.crypto2.StringDecoder.decode(""), responseLength);
                // Without content, the Bundle carries no content entry at all.
                if (content != null) {
                    final String contentStr = content.toString();
                    bundle.putString(app.crypto2.StringDecoder.decode(""), contentStr);
                }
                // networkTimeOut must be non-null; its read timeout goes into the Bundle and is
                // also how long the send waits for a reply.
                final int readTimout = networkTimeOut.readTimout;
                bundle.putInt(app.crypto2.StringDecoder.decode(""), readTimout);
                final int connectionTimeout = networkTimeOut.connectionTimeout;
                bundle.putInt(app.crypto2.StringDecoder.decode(""), connectionTimeout);
                message.data = bundle;
                try {
                    b.a().a(app.crypto2.StringDecoder.decode("") + message.toString() + app.crypto2.StringDecoder.decode("") + packageName);
                    APCMessage msg = MobAPC.sendMessage(1, packageName, channel, message, networkTimeOut.readTimout);
                    if (msg != null && msg.what == 2 && msg.data != null) {
                        b.a().a(app.crypto2.StringDecoder.decode("") + msg.data.getString(app.crypto2.StringDecoder.decode("")));
                        return msg.data.getString(app.crypto2.StringDecoder.decode(""));
                    }
                    // A null or mismatched reply is logged and the next service is tried.
                    b.a().a(app.crypto2.StringDecoder.decode("") + msg);
                } catch (Throwable e) {
                    b.a().a(e);
                }

            }
        } else {
            // With no known services, this only logs and returns null without sending anything.
            b.a().b(app.crypto2.StringDecoder.decode(""));
        }
        return null;
    }

    /**
     * The callback writes its result into the given message in place.
     */
    public HttpResponseCallback createCallback(APCMessage apcMessage) {
        return new BundleResponseCallback(this, apcMessage);
    }

}
