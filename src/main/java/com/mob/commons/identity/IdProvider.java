/*
 * Base class that loads a set of device identifiers once and serves them from synchronized fields.
 * The first getter call runs ensureLoaded. It asks readFromProvider for an IdInfo and, when that
 * is null, binds the service from createBindIntent and passes its binder to readInfoFromBinder.
 * Subclasses adapt the lookup by overriding these hooks and getBindTimeout; with the null defaults
 * the bind fails and the fields keep their initial values. transactForString and transactForInt
 * wrap raw Binder transactions for subclasses, and HashUtil turns a string into an uppercase hex
 * digest.
 */
package com.mob.commons.identity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import app.crypto2.StringDecoder;

import java.security.MessageDigest;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public abstract class IdProvider {

    public Context context;
    public String packageName;
    /**
     * Set after the first load attempt whether or not it succeeded, so this instance never retries
     * a failed load.
     */
    private boolean loaded = false;
    private boolean enabled = false;
    private String oaid = null;
    private String vaid = null;
    private String aaid = null;
    private String udid = null;

    public IdProvider(Context context) {
        this.context = context;
        packageName = context.getPackageName();
    }

    /**
     * Returns -1 when the load already ran, otherwise the milliseconds the attempt took; the
     * getters ignore this value.
     */
    private synchronized long ensureLoaded() {
        if (loaded) {
            return -1L;
        }
        Intent fallbackIntentNoResult = createBindIntent();
        long costTime = fetchWithIntent(fallbackIntentNoResult);
        loaded = true;
        return costTime;
    }

    /**
     * The setters let subclasses push refreshed values in after a load. They do not touch the
     * loaded flag.
     */
    public synchronized void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public synchronized void setVaid(String vaid) {
        this.vaid = vaid;
    }

    public static class IdInfo {
        public boolean enabled;
        public String oaid;
        public String vaid;
        public String udid;
        public String aaid;
    }

    public synchronized void setUdid(String udid) {
        this.udid = udid;
    }

    public synchronized String getOaid() {
        ensureLoaded();
        return oaid;
    }

    public synchronized String getAaid() {
        ensureLoaded();
        return aaid;
    }

    public synchronized String getUdid() {
        ensureLoaded();
        return udid;
    }

    public synchronized boolean isEnabled() {
        ensureLoaded();
        return enabled;
    }

    /**
     * Returns an empty string for a null or empty package name. Otherwise it hashes the package
     * name placed between two fixed strings with HashUtil.
     */
    public String getPackageDigest() {
        if (TextUtils.isEmpty(packageName)) {
            return "";
        }
        String content = StringDecoder.decode("") + packageName + StringDecoder.decode("");
        return HashUtil.digestHex(content);
    }

    /**
     * Turns the asynchronous bind callback into a blocking wait: onServiceConnected queues the
     * binder, and awaitBinder polls the queue with a timeout.
     */
    public class BinderWaiter implements ServiceConnection {

        public boolean bound = false;
        private final BlockingQueue<IBinder> binders = new LinkedBlockingQueue<IBinder>();

        private BinderWaiter() {

        }

        /**
         * Single use: a second call throws IllegalStateException. A timeout of 0 or less becomes
         * 1500 ms, and a null return means no connection arrived in time.
         */
        public IBinder awaitBinder(long timeout) throws InterruptedException {
            if (bound) {
                throw new IllegalStateException();
            }
            bound = true;
            IBinder binder = binders.poll(timeout <= 0 ? 1500 : timeout, TimeUnit.MILLISECONDS);
            return binder;
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            try {
                // put on this unbounded queue does not block, so the callback returns at once. A
                // reconnect queues a second binder that is never read.
                binders.put(iBinder);
            } catch (Throwable e) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    }

    private synchronized long fetchWithIntent(Intent fallbackIntentNoResult) {
        long startMillis = SystemClock.elapsedRealtime();
        try {
            // A non-null result from the provider hook skips binding entirely, even if all its
            // fields are null.
            IdInfo info = readFromProvider();
            if (info == null) {
                info = bindAndRead(context, fallbackIntentNoResult);
            }
            // All five fields are replaced together, and only by a non-null IdInfo; on failure
            // they keep their previous values.
            if (info != null) {
                enabled = info.enabled;
                oaid = info.oaid;
                vaid = info.vaid;
                aaid = info.aaid;
                udid = info.udid;
            }
        } catch (Throwable t) {
            ErrorLogger.getInstance().logError(t);
        }
        // Elapsed time comes from the monotonic clock and is logged even when the load failed.
        long cost = SystemClock.elapsedRealtime() - startMillis;
        String costLog = StringDecoder.decode("") + cost;
        ErrorLogger.getInstance().logMessage(costLog);
        return cost;

    }

    public String getVaid() {
        synchronized (this) {
            ensureLoaded();
            return vaid;
        }
    }

    /**
     * Writes the interface token and then each string in order, runs the transaction with the
     * given code, and returns the reply string. Any failure, including a remote exception rethrown
     * by readException, is logged with the method name and yields null.
     */
    public String transactForString(String methodName, IBinder binder, String iName, int tranCode, String... params) {
        Parcel reply = null;
        Parcel data = null;
        try {
            data = Parcel.obtain();
            reply = Parcel.obtain();
            data.writeInterfaceToken(iName);
            if (params != null && params.length > 0) {
                for (String param : params) {
                    data.writeString(param);
                }
            }
            // Flag 0 makes the call wait for the remote side's reply.
            binder.transact(tranCode, data, reply, 0);
            reply.readException();
            return reply.readString();
        } catch (Throwable t) {
            ErrorLogger.getInstance().logMessage(StringDecoder.decode("") + methodName + StringDecoder.decode("") + t.getMessage());
            return null;
        } finally {
            try {
                if (reply != null) {
                    reply.recycle();
                }
                if (data != null) {
                    data.recycle();
                }
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Sends only the interface token and returns the reply int. Only RemoteException is caught and
     * mapped to 0; other exceptions reach the caller, and both parcels are still recycled in
     * finally.
     */
    public int transactForInt(String methodName, IBinder binder, String iName, int tranCode) {
        Parcel reply = null;
        Parcel data = null;
        try {
            data = Parcel.obtain();
            reply = Parcel.obtain();
            data.writeInterfaceToken(iName);
            binder.transact(tranCode, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } catch (RemoteException e) {
            ErrorLogger.getInstance().logMessage(StringDecoder.decode("") + methodName + StringDecoder.decode(""));
            return 0;
        } finally {
            try {
                if (reply != null) {
                    reply.recycle();
                }
                if (data != null) {
                    data.recycle();
                }
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Binds with BIND_AUTO_CREATE, waits getBindTimeout milliseconds for the binder and reads it
     * with readInfoFromBinder. A null intent, a refused bind or a timeout each become a thrown
     * Throwable for fetchWithIntent to log.
     */
    private IdInfo bindAndRead(Context context, Intent serviceIntent) throws Throwable {
        // Waiting for the service binder blocks, so this must not run on the main thread
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new Throwable(StringDecoder.decode(""));
        }
        BinderWaiter conn = new BinderWaiter();
        try {
            if (serviceIntent != null && context.bindService(serviceIntent, conn, Context.BIND_AUTO_CREATE)) {
                long bindTimeout = getBindTimeout();
                IBinder binder = conn.awaitBinder(bindTimeout);
                if (binder == null) {
                    String failMessage = StringDecoder.decode("") + serviceIntent.getComponent() + StringDecoder.decode("");
                    throw new Throwable(failMessage);
                }
                return readInfoFromBinder(binder);
            } else {
                String diltMessage = StringDecoder.decode("") + (serviceIntent == null ? StringDecoder.decode("") : serviceIntent.getComponent()) + StringDecoder.decode("");
                throw new Throwable(diltMessage);
            }
        } finally {
            try {
                // Unbinding runs on every path, including after a refused bind; errors from it are
                // only logged.
                context.unbindService(conn);
            } catch (Throwable t) {
                ErrorLogger.getInstance().logError(t);
            }
        }
    }

    public Intent createBindIntent() {
        return null;
    }

    public IdInfo readInfoFromBinder(IBinder binder) {
        return null;
    }

    public IdInfo readFromProvider() {
        return null;
    }

    /**
     * Default bind wait in milliseconds. A subclass returning 0 or less makes awaitBinder use
     * 1500.
     */
    public long getBindTimeout() {
        return 2500;
    }


    public static class HashUtil {
        private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

        public static String digestHex(String string) {
            return computeHex(string);
        }

        private static String computeHex(String string) {
            try {
                MessageDigest digest = MessageDigest.getInstance(StringDecoder.decode(""));
                digest.update(string.getBytes(StringDecoder.decode("")));
                byte[] messageDigest = digest.digest();
                StringBuilder hexString = new StringBuilder();
                for (byte b : messageDigest) {
                    // Each byte becomes two uppercase hex digits, high nibble first: byte -93
                    // (0xA3) masks to indexes 10 and 3, giving "A3".
                    hexString.append(HEX_DIGITS[(b & 0xf0) >> 4]);
                    hexString.append(HEX_DIGITS[b & 0x0f]);
                }
                return hexString.toString();
            } catch (Throwable e) {
                ErrorLogger.getInstance().logError(e);
                // On any failure the unhashed input string is returned in place of a digest.
                return string;
            }
        }
    }

}
