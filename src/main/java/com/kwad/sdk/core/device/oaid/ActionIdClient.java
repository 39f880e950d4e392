/*
 * Binds a service named by package, class and action, passing this app's package name as an extra,
 * and reads an id from it through an IAppSetIdService proxy. The connection callback puts the
 * delivered binder into a one-slot queue, and fetchId blocks on that queue, so the callback and
 * the caller meet there. The binding is released once the read ends, whether it worked or not. Any
 * failure is logged and yields an empty string.
 */
package com.kwad.sdk.core.device.oaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.crypto2.StringDecoder;
import com.kwad.sdk.core.aidl.IAppSetIdService;
import com.kwad.sdk.core.log.Logger;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Reads an id from a service bound by class name and action.
 */

public class ActionIdClient {

    public Context context;

    /**
     * Capacity one: holds the single binder handed from the connection callback to the thread
     * waiting in fetchId.
     */
    private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);

    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                Logger.i(StringDecoder.decode(""),
                        StringDecoder.decode(""));
                binderQueue.put(service);
            } catch (Exception e) {
                Logger.e(e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

    };

    public ActionIdClient(Context context) {
        this.context = context;
    }

    public String fetchId() {
        String id = "";
        try {
            Intent in = new Intent();
            in.setClassName(StringDecoder.decode(""),
                    StringDecoder.decode(
                            ""));
            in.setAction(StringDecoder.decode(
                    ""));
            in.putExtra(StringDecoder.decode(""), context.getPackageName());
            // ServiceConnection callbacks arrive on the main thread, so fetchId must be called
            // from another thread; otherwise the callback cannot run during the wait below and the
            // poll times out.
            boolean result = context.bindService(in, connection, Context.BIND_AUTO_CREATE);
            Logger.i(StringDecoder.decode(""),
                    StringDecoder.decode("") + result);
            if (result) {
                try {
                    // waits up to 2.5 s for onServiceConnected to deliver the binder
                    IBinder binder = this.binderQueue.poll(2500, TimeUnit.MILLISECONDS);
                    IAppSetIdService appSetIdService = new IAppSetIdService.AppSetIdProxy(binder);
                    id = appSetIdService.getAppSetId();
                    Logger.i(StringDecoder.decode(""),
                            StringDecoder.decode("") + id);
                } catch (Exception e) {
                    Logger.e(e);
                } finally {
                    context.unbindService(connection);
                }
            }

        } catch (Exception e) {
            Logger.i(StringDecoder.decode(""),
                    StringDecoder.decode(""));
            Logger.e(e);
        }
        return id;
    }
}
