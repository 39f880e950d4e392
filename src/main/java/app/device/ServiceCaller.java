/*
 * Binds a service synchronously from a background thread and returns the result of one call.
 * execute binds with the given intent and waits up to 2.5 seconds on a one-shot latch, which
 * Connection counts down on connect or disconnect. It then passes whatever interface the converter
 * produced, possibly null, to callService and unbinds. Failures return null instead of throwing.
 * The latch is created once per instance, so a second execute would not wait at all.
 */
package app.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.crypto2.StringDecoder;

public final class ServiceCaller<SERVICE, RESULT> {

    public interface Converter<T, RESULT> {
        T asInterface(IBinder binder);

        RESULT callService(T service) throws RemoteException;
    }

    public final Context context;
    public final Intent intent;
    public final Converter<SERVICE, RESULT> converter;
    public final CountDownLatch latch;

    public ServiceCaller(Context context, Intent intent, Converter<SERVICE, RESULT> converter) {
        this.context = context;
        this.intent = intent;
        this.converter = converter;
        latch = new CountDownLatch(1);
    }

    public RESULT execute() {
        // On the main thread it returns null at once: service connection callbacks arrive on the
        // main thread, so waiting here would block them until the timeout.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            return null;
        }

        Connection conn;
        try {
            conn = new Connection(latch, converter);
            context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
            // The await result is ignored. After a 2500 ms timeout, execution continues with
            // conn.service still null, and the converter decides what that means.
            latch.await(2500, TimeUnit.MILLISECONDS);
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }

        try {
            // The finally block unbinds after both a successful and a failed call.
            return converter.callService(conn.service);
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            unbind(conn);
        }

        return null;
    }

    /**
     * Errors from unbindService, such as a connection that was never registered, are printed and
     * swallowed so they never reach execute's caller.
     */
    public final void unbind(ServiceCaller.Connection conn) {
        if (conn != null) {
            try {
                context.unbindService(conn);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }


    /**
     * Holds the converted interface for one bind. countDown happens-before await returns, so
     * execute sees the service written in the callback.
     */
    public class Connection implements ServiceConnection {
        @Nullable
        public SERVICE service;

        public final CountDownLatch latch;
        public final Converter<SERVICE, RESULT> converter;

        public Connection(CountDownLatch latch, Converter<SERVICE, RESULT> converter) {
            this.latch = latch;
            this.converter = converter;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            DebugLog.log(OaidFetcher.logTag, StringDecoder.decode("") + name, null);
            try {
                // If the converter throws, service stays null, but the latch is still released in
                // the finally below, so execute stops waiting early.
                this.service = converter.asInterface(service);
            } catch (Throwable t) {
                t.printStackTrace();
                DebugLog.log(OaidFetcher.logTag, StringDecoder.decode(""), t);
            } finally {
                try {
                    latch.countDown();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            DebugLog.log(OaidFetcher.logTag, StringDecoder.decode("") + name, null);
            try {
                // A disconnect also releases the latch, so it ends any wait still in progress,
                // with service left as it was.
                latch.countDown();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
