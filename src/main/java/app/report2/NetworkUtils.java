package app.report2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Device, network and geometry helpers of the location SDK. */
public final class NetworkUtils {
    static final Pattern MAC = Pattern.compile("([0-9a-fA-F]{2}:){5}[0-9a-fA-F]{2}");
    static final double SIMILAR_SCANS = 0.8;

    public static volatile Context appContext;

    private NetworkUtils() {
    }

    public static void init(Context context) {
        appContext = context;
    }

    public static int sdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static Object getSystemServiceSafe(Context context, String name) {
        try {
            return context == null ? null : context.getApplicationContext().getSystemService(name);
        } catch (Throwable e) {
            return null;
        }
    }

    public static NetworkInfo activeNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) getSystemServiceSafe(context, Context.CONNECTIVITY_SERVICE);
        try {
            return manager == null ? null : manager.getActiveNetworkInfo();
        } catch (Throwable e) {
            return null;
        }
    }

    /** The ConnectivityManager type of the network, -1 for none. */
    public static int networkType(NetworkInfo info) {
        return info == null ? -1 : info.getType();
    }

    public static boolean isAirplaneModeOn(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    public static boolean isWifiEnabled(Context context) {
        WifiManager manager = (WifiManager) getSystemServiceSafe(context, Context.WIFI_SERVICE);
        return manager != null && manager.isWifiEnabled();
    }

    /** A fix without an error, inside the coordinate ranges and not at 0,0. */
    public static boolean isValid(LocationRecord record) {
        if (record == null || record.type != 0) {
            return false;
        }
        double lat = record.getLatitude();
        double lon = record.getLongitude();
        return !(lat == 0.0 && lon == 0.0) && Math.abs(lat) <= 90.0 && Math.abs(lon) <= 180.0;
    }

    /** Distance in metres between {lat1, lon1, lat2, lon2}. */
    public static float distance(double[] points) {
        float[] result = new float[1];
        Location.distanceBetween(points[0], points[1], points[2], points[3], result);
        return result[0];
    }

    /**
     * Two scans count as the same place when most access points (by address) are in both; scans
     * without addresses must be equal.
     */
    public static boolean checkTokens(String previous, String current) {
        if (previous == null || current == null) {
            return false;
        }
        Set<String> a = macs(previous);
        Set<String> b = macs(current);
        if (a.isEmpty() || b.isEmpty()) {
            return previous.equals(current);
        }
        Set<String> common = new HashSet<>(a);
        common.retainAll(b);
        return common.size() >= SIMILAR_SCANS * Math.max(a.size(), b.size());
    }

    static Set<String> macs(String text) {
        Set<String> result = new HashSet<>();
        Matcher matcher = MAC.matcher(text);
        while (matcher.find()) {
            result.add(matcher.group().toLowerCase());
        }
        return result;
    }

    public static boolean hasTable(SQLiteDatabase db, String table) {
        if (db == null || TextUtils.isEmpty(table)) {
            return false;
        }
        try (Cursor cursor = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table})) {
            return cursor.moveToFirst();
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean tableHasRow(SQLiteDatabase db, String table) {
        if (!hasTable(db, table)) {
            return false;
        }
        try (Cursor cursor = db.rawQuery("SELECT 1 FROM \"" + table.replace("\"", "\"\"") + "\" LIMIT 1", null)) {
            return cursor.moveToFirst();
        } catch (Throwable e) {
            return false;
        }
    }
}
