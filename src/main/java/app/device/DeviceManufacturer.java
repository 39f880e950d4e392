/*
 * Returns Build.MANUFACTURER trimmed, or an empty string when the platform reports null. Loading
 * the class runs three decode calls whose results are discarded.
 */
package app.device;

import android.os.Build;

import app.crypto2.StringDecoder;

public class DeviceManufacturer {
    public static final int DEFAULT_VALUE = 0;

    static {
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
    }

    public static String getManufacturer() {
        String manufacturer = Build.MANUFACTURER;
        return manufacturer == null ? "" : manufacturer.trim();
    }
}
