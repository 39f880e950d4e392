package app.report2;

import android.content.Context;

/** The install channel the location requests name. */
public final class DeviceInfo2 {
    private DeviceInfo2() {
    }

    public static String getChannel(Context context) {
        return Config.channel;
    }
}
