/*
 * Binds to a service selected by action and package, waits up to 2.5 seconds for the binder, and
 * calls DeviceIdProxy for the id and a tracking flag. The flag is only logged; the method returns
 * just the id. A one-slot queue carries the binder from the main-thread callback to the blocked
 * caller, so this must run on a background thread. Errors are logged and give an empty string.
 */
package com.kwad.sdk.core.device.oaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.kwad.sdk.core.aidl.IDeviceIdService.DeviceIdProxy;
import com.kwad.sdk.core.log.Logger;

import app.crypto2.StringDecoder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class PackageOaidClient {

    /**
     * Capacity one: exactly one binder is expected per bind.
     */
    private final LinkedBlockingQueue<IBinder> bindQueue = new LinkedBlockingQueue<>(1);
    private Context context;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                Logger.info(StringDecoder.decode(""), StringDecoder.decode(""));
                bindQueue.put(service);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public PackageOaidClient(Context context) {
        this.context = context;
    }

    public String fetchOaid() {
        String id = "";
        try {
            Intent intent = new Intent(StringDecoder.decode(""));
            intent.setPackage(StringDecoder.decode(""));
            // Without a successful bind, the method returns "" without waiting.
            if (context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
                try {
                    IBinder binder = bindQueue.poll(2500, TimeUnit.MILLISECONDS);
                    DeviceIdProxy service = new DeviceIdProxy(binder);
                    id = service.getDeviceId();
                    // Read only for the log line below; the result is not returned.
                    boolean isLimitTrackingEnabled = service.isTrackingEnabled();
                    Logger.info(StringDecoder.decode(""),
                            StringDecoder.decode("") + id + StringDecoder.decode("") + isLimitTrackingEnabled);
                } catch (Exception e) {
                    Logger.logException(e);
                } finally {
                    // Unbinds after any outcome of a successful bind.
                    context.unbindService(serviceConnection);
                }
            }
        } catch (Exception e) {
            Logger.info(StringDecoder.decode(""), StringDecoder.decode(""));
            Logger.logError(e);
        }
        return id;
    }

}
