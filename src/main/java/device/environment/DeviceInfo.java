package device.environment;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Readers of the device facts the payment-security fingerprint records: permissions, system files,
 * package, settings, network, hardware, runtime and display.
 */
public final class DeviceInfo {
    public static final DeviceInfo INSTANCE = new DeviceInfo();

    private DeviceInfo() {
    }

    public static boolean isPermissionDenied(Context context, String permission) {
        return context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED;
    }

    private static String firstLine(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line = reader.readLine();
            return line == null ? "" : line.trim();
        } catch (Exception e) {
            return "";
        }
    }

    /** The Wi-Fi interface's hardware address from the system files. */
    public static String readMacAddress() {
        return firstLine("/sys/class/net/wlan0/address");
    }

    /** The first line of the CPU description. */
    public static String readFirstLineValue() {
        return firstLine("/proc/cpuinfo");
    }

    public static String getSystemInfo() {
        return Build.FINGERPRINT;
    }

    public static String getAppInfo(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.packageName + ":" + info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPackageInfo(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.firstInstallTime + ":" + info.lastUpdateTime;
        } catch (Exception e) {
            return "";
        }
    }

    /** Whether USB debugging and the developer options are on. */
    public static String getSettingsInfo(Context context) {
        int adb = Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0);
        int dev = Settings.Global.getInt(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0);
        return adb + "" + dev;
    }

    public static String getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? "" : info.getTypeName();
    }

    public static String getConnectionInfo(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            return info == null ? "" : info.getSSID() + "," + info.getBSSID();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getHardwareInfo() {
        return Build.HARDWARE + "," + Runtime.getRuntime().availableProcessors();
    }

    public static String getRuntimeInfo() {
        return String.valueOf(Runtime.getRuntime().maxMemory());
    }

    public static String getDisplayInfo(Context context) {
        DisplayMetrics m = context.getResources().getDisplayMetrics();
        return m.widthPixels + "x" + m.heightPixels + "," + m.densityDpi;
    }

    /** The wall-clock time the device started. */
    public static long getBootTimeMillis() {
        return System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }
}
