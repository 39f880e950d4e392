package app.report2;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Byte budget of the log upload: on Wi-Fi up to wifiBytes a send; on mobile data only when switched on
 * (Uploader.setOptions), up to mobileBytes a send and dailyLimit bytes a day (counted under the key).
 */
public final class ThrottleCounter extends UploadPolicy {
    private final Context context;
    private final boolean mobileAllowed;
    private final int wifiBytes;
    private final int mobileBytes;
    private final String key;
    private final int dailyLimit;

    public ThrottleCounter(Context context, boolean mobileAllowed, int wifiBytes, int mobileBytes, String key, int dailyLimit) {
        super(null);
        this.context = context;
        this.mobileAllowed = mobileAllowed;
        this.wifiBytes = wifiBytes;
        this.mobileBytes = mobileBytes;
        this.key = key;
        this.dailyLimit = dailyLimit;
    }

    private boolean onWifi() {
        android.net.NetworkInfo info = DeviceInfo3.getActiveNetworkInfo(context);
        return info != null && info.getType() == android.net.ConnectivityManager.TYPE_WIFI;
    }

    private String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    private int sentToday() {
        String stored = context.getSharedPreferences(IntervalGate.PREFS, Context.MODE_PRIVATE)
                .getString(key + "_day", "");
        return stored.startsWith(today() + ":") ? Integer.parseInt(stored.substring(9)) : 0;
    }

    @Override
    protected boolean check() {
        if (onWifi()) {
            return true;
        }
        return mobileAllowed && sentToday() < dailyLimit;
    }

    @Override
    public int maxBytes() {
        return onWifi() ? wifiBytes : Math.min(mobileBytes, Math.max(0, dailyLimit - sentToday()));
    }

    @Override
    protected void recordSent(int bytes) {
        if (!onWifi()) {
            context.getSharedPreferences(IntervalGate.PREFS, Context.MODE_PRIVATE).edit()
                    .putString(key + "_day", today() + ":" + (sentToday() + bytes)).apply();
        }
    }
}
