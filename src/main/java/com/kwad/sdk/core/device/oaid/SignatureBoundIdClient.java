/*
 * Binds a service by component and action, then asks it for an id through an IQueryService proxy.
 * The request sends this app's package name, a hex digest of its first signing certificate and a
 * fixed third argument. The binder travels from onServiceConnected to fetchId through a one-slot
 * queue that fetchId polls with a time limit, and the binding is released in a finally block. The
 * digest is computed only after the binder arrives; if it cannot be computed, null is sent in its
 * place. Failures end in an empty string.
 */
package com.kwad.sdk.core.device.oaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.IBinder;

import app.crypto2.StringDecoder;
import com.kwad.sdk.core.aidl.IQueryService;
import com.kwad.sdk.core.log.Logger;

import java.security.MessageDigest;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Reads an id from a bound service that checks the caller's package and signature.
 */
public class SignatureBoundIdClient {
    private Context context;

    /**
     * Capacity one: carries the single binder from the main-thread callback to the thread waiting
     * in fetchId.
     */
    private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);

    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.i(StringDecoder.decode(""),
                    StringDecoder.decode(""));
            try {
                binderQueue.put(service);
            } catch (InterruptedException e) {
                Logger.e(e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };


    public SignatureBoundIdClient(Context context) {
        this.context = context;
    }


    /**
     * Hex-encoded digest of the first signing certificate of this package, or null.
     */
    private String getSignatureHash() {
        // Stays null when the package has no signatures or any step throws, and null is then what
        // query receives.
        String sigStr = null;
        try {
            Signature[] signature = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signature != null && signature.length > 0) {
                byte[] signBytes = signature[0].toByteArray();
                MessageDigest md
                        = MessageDigest.getInstance(
                        StringDecoder.decode(""));
                byte[] hash = md.digest(signBytes);
                StringBuilder localStringBuilder = new StringBuilder();
                // OR-ing 0x100 forces three hex digits, so the substring keeps a zero-padded pair:
                // byte 0x0A gives 0x10a, text 10a, kept 0a; byte -1 gives 0x1ff, kept ff.
                for (byte b : hash) {
                    localStringBuilder
                            .append(Integer.toHexString((b & 0xff) | 0x100)
                                    .substring(1, 3));
                }
                sigStr = localStringBuilder.toString();
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        return sigStr;
    }

    /**
     * Binds the service, waits for its binder and queries the id.
     *
     * @return the id, or an empty string
     */
    public String fetchId() {
        String id = "";

        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(
                    StringDecoder.decode(""),
                    StringDecoder.decode("")));
            intent.setAction(StringDecoder.decode(
                    ""));
            // Because the callback is delivered on the main thread, fetchId must run elsewhere or
            // the poll below always times out.
            boolean result = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            Logger.i(StringDecoder.decode(""),
                    StringDecoder.decode("") + result);

            if (result) {
                try {
                    // waits up to 2.5 s for onServiceConnected to deliver the binder
                    IBinder binder = binderQueue.poll(2500, TimeUnit.MILLISECONDS);
                    IQueryService queryService = new IQueryService.QueryProxy(binder);
                    // getSignatureHash runs here, after the wait, and catches its own errors, so a
                    // failed digest does not stop the query.
                    id = queryService.query(context.getPackageName(),
                            getSignatureHash(),
                            StringDecoder.decode(""));
                    Logger.i(StringDecoder.decode(
                            ""),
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
            Logger.w(e);
        }
        return id;
    }
}
