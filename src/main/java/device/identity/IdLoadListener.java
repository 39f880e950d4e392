/*
 * Receives the launcher load result started by DeviceIdentity.init. On success, a non-empty
 * session version replaces DeviceIdentity.defaultId, and the shared launcher latch is then counted
 * down if one is set. The finally block unbinds the session and saves defaultId to shared
 * preferences when that value lacks a decoded prefix.
 */
package device.identity;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.crypto2.StringDecoder;
import app.launcher.LaunchHolder;
import app.launcher.ResultCallback;
import app.launcher.bridge.ServiceSession;

import java.util.concurrent.CountDownLatch;

public final class IdLoadListener implements ResultCallback {
    public Context context;

    public IdLoadListener(DeviceIdentity owner, Context context) {
        this.context = context;
    }

    @Override
    public final void onResult(boolean success, ServiceSession session) {
        SharedPreferences.Editor editor = null;
        try {
            // A failed result or a null session leaves defaultId as it was.
            if (success && session != null) {
                final String id = session.getVersion();
                StringDecoder.decode("");
                if (!TextUtils.isEmpty(id)) {
                    DeviceIdentity.defaultId = id;
                }
            } else {
                StringDecoder.decode("");
            }
            CountDownLatch latch = LaunchHolder.instance.latch;
            if (latch != null) {
                // Counts the shared latch down once per result; a null latch is skipped.
                latch.countDown();
            }
        } catch (Throwable e) {
        } finally {
            try {
                if (session != null) {
                    session.unbind();
                }
                // Only a non-empty defaultId without the decoded prefix is saved, so a value that
                // has the prefix is never written here.
                if (!TextUtils.isEmpty(DeviceIdentity.defaultId) && !DeviceIdentity.defaultId.startsWith(StringDecoder.decode(""))) {
                    try {
                        editor = context.getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE).edit();
                    } catch (Throwable e3) {
                    }
                    editor.putString(StringDecoder.decode(""), DeviceIdentity.defaultId);
                    editor.commit();
                }
            } catch (Throwable e) {
            }
        }
    }
}
