/*
 * Binds a service by explicit package and class name and reads the OAID through an IOaidService
 * proxy. onServiceConnected hands the binder to fetchId through a one-slot queue, which fetchId
 * polls with a time limit. After a successful bind, the service is unbound in a finally block.
 * Every failure is logged and leaves the result as an empty string.
 */
package com.kwad.sdk.core.device.oaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.crypto2.StringDecoder;
import com.kwad.sdk.core.aidl.IOaidService;
import com.kwad.sdk.core.log.Logger;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Reads the OAID from a bound service.
 */

public class ServiceIdClient {

    private Context context;

    /**
     * One-slot handoff from the connection callback to the caller blocked in fetchId.
     */
    private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);

    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                binderQueue.put(service);
            } catch (Exception e) {
                Logger.e(e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    public ServiceIdClient(Context context) {
        this.context = context;
    }

    /**
     * Binds the service and reads the OAID.
     *
     * @return the OAID, or an empty string
     */
    public String fetchId() {
        String id = "";
        try {
            Intent intent = new Intent();
            intent.setClassName(StringDecoder.decode(""),
                    StringDecoder.decode(
                            ""));
            // The connection callback runs on the main thread, so calling fetchId there would
            // block the thread the binder must arrive on, and the poll would time out.
            boolean result = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            if (result) {
                try {
                    // waits up to 2.5 s for onServiceConnected to deliver the binder
                    IBinder binder = binderQueue.poll(2500, TimeUnit.MILLISECONDS);
                    IOaidService oaidService = new IOaidService.OaidProxy(binder);
                    id = oaidService.getOaid();
                    Logger.i(StringDecoder.decode(
                            ""),
                            StringDecoder.decode("") + id);
                } catch (Exception e) {
                    Logger.e(e);
                } finally {
                    // Runs whether or not the binder arrived or the read failed, so the binding
                    // never outlives this call.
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
