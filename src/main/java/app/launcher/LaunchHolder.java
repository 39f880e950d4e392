package app.launcher;

import android.content.Context;

import java.util.concurrent.CountDownLatch;

/**
 * Loads the optional vendor id service (a system service of some phones). This host has no such
 * service, so the callback hears at once that none answered; the latch opens when it has been told.
 */
public final class LaunchHolder {
    public static final LaunchHolder instance = new LaunchHolder();

    public volatile CountDownLatch latch;

    private LaunchHolder() {
    }

    public void performOptionalLoad(Context context, ResultCallback callback) {
        latch = new CountDownLatch(1);
        callback.onResult(false, null);
    }
}
