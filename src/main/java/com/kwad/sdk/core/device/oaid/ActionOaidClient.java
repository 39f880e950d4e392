/*
 * Binds to a service identified by an action and an explicit component, then blocks for up to 2.5
 * seconds for its binder. It reads the id through VersionProxy.getVersion and unbinds. The
 * single-slot queue hands the binder from the connection callback, which Android delivers on the
 * main thread, to the waiting caller, so fetchOaid must run off the main thread. Any failure
 * yields an empty string.
 */
package com.kwad.sdk.core.device.oaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.kwad.sdk.core.aidl.IVersionService.VersionProxy;
import com.kwad.sdk.core.log.Logger;

import app.crypto2.StringDecoder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class ActionOaidClient {

    /**
     * Holds at most one binder; put blocks if a second one arrives before the first is taken.
     */
    private final LinkedBlockingQueue<IBinder> bindQueue = new LinkedBlockingQueue<>(1);
    private Context context;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                bindQueue.put(service);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public ActionOaidClient(Context context) {
        this.context = context;
    }

    /**
     * Returns "" when bindService returns false, when the wait or the remote call throws, or when
     * the intent setup throws.
     */
    public String fetchOaid() {
        String id = "";
        try {
            Intent intent = new Intent();
            intent.setAction(StringDecoder.decode(""));
            intent.setComponent(new ComponentName(StringDecoder.decode(""), StringDecoder.decode("")));

            if (context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
                try {
                    IBinder binder = bindQueue.poll(2500, TimeUnit.MILLISECONDS);
                    VersionProxy service = new VersionProxy(binder);
                    id = service.getVersion();
                    Logger.info(StringDecoder.decode(""), StringDecoder.decode("") + id);
                } catch (Exception e) {
                    Logger.logException(e);
                } finally {
                    // Unbinding happens only after a successful bindService, and it happens even
                    // if reading the id failed.
                    context.unbindService(serviceConnection);
                }
            }
        } catch (Exception e) {
            Logger.info(StringDecoder.decode(""), StringDecoder.decode(""));
            Logger.logException(e);
        }
        return id;
    }

}
