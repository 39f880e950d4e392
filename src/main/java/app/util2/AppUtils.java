package app.util2;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.Log;

import app.core.EventLogger;

import java.io.Closeable;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/** Shared helpers of the SDK fragments and the JS bridge: logging, network state, files, lists. */
public final class AppUtils {

    private static final String TAG = "AppUtils";

    /** Set from the bridge's configuration: log the bridge's traffic and throw its errors. */
    public static boolean logEnabled;
    public static boolean stripQuotes;

    /** The image loader's optional event log (read under both names; none is installed by default). */
    public static EventLogger eventLogger;
    public static EventLogger logger;

    /** Network types as the ad SDK counts them. */
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_MOBILE = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_WIFI = 4;
    public static final int NETWORK_4G = 5;
    public static final int NETWORK_5G = 6;

    private AppUtils() {
    }

    // ---- logging

    public static void logToListener(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    /** Appends one line (time, event type, detail) to the app's event log file (the ANR monitor's record of what it reported). */
    public static void appendLog(Context context, String type, String detail) {
        if (context == null) return;
        try (java.io.FileWriter out = new java.io.FileWriter(new File(context.getFilesDir(), "event.log"), true)) {
            out.write(System.currentTimeMillis() + " " + type + (detail == null ? "" : " " + detail) + "\n");
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    public static void logInfo(String message) {
        if (logEnabled) Log.i(TAG, String.valueOf(message));
    }

    public static void logWarn(String message) {
        if (logEnabled) Log.w(TAG, String.valueOf(message));
    }

    public static void logError(String message, Throwable e) {
        if (logEnabled) Log.e(TAG, String.valueOf(message), e);
    }

    public static void logWarningWithTrace(String message, Throwable e) {
        if (logEnabled) Log.w(TAG, String.valueOf(message), e);
    }

    /** In debug mode a programming error is thrown; otherwise it is only logged. */
    public static void throwIfDebug(RuntimeException e) {
        if (logEnabled) {
            throw e;
        }
        Log.w(TAG, e);
    }

    // ---- streams and files

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }

    /** Marks the file as just used. */
    public static void touchFile(File file) {
        if (file != null && file.exists()) {
            file.setLastModified(System.currentTimeMillis());
        }
    }

    /** The folder's files, least recently modified first. */
    public static List<File> listFilesSorted(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return new ArrayList<>();
        List<File> list = new ArrayList<>(Arrays.asList(files));
        Collections.sort(list, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        return list;
    }

    /** Deletes a file or a folder with all it holds. */
    public static void deleteQuietly(File file) {
        if (file == null || !file.exists()) return;
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleteQuietly(child);
            }
        }
        file.delete();
    }

    /** The whole file, or null when it can't be read. */
    public static byte[] readFileBytes(File file) {
        try {
            return java.nio.file.Files.readAllBytes(file.toPath());
        } catch (Exception e) {
            return null;
        }
    }

    /** The SDK's stored-data decryption; its key isn't here, so (like lib.data.security.DataCipher) the text stays as it is. */
    public static String decryptString(String stored) {
        return lib.data.security.DataCipher.decryptString(stored);
    }

    /** The older stored-data format, decrypted with the given key; the key isn't here (see decryptString). */
    public static String decryptLegacy(String stored, Object key) {
        return lib.data.security.DataCipher.decryptString(stored);
    }

    /** Data decrypted with the given key; the SDK's cipher and key aren't here (see decryptString). */
    public static String decrypt(String data, String key) {
        return lib.data.security.DataCipher.decryptString(data);
    }

    /** The SDK's encoding of a report string; its cipher isn't here, so (like DataCipher) the text stays as it is. */
    public static String encode(String plain) {
        return lib.data.security.DataCipher.encryptString(plain);
    }

    /** Starts the activity, false when it can't be started; the SDK's result listener (callers here pass none) is not told. */
    public static boolean startActivitySafely(Context context, android.content.Intent intent, Object listener) {
        return app.download3.InstallHelper.startActivitySafely(context, intent);
    }

    /** Free bytes on the storage that holds the path. */
    public static long getAvailableStorage(String path) {
        try {
            StatFs statFs = new StatFs(path);
            return statFs.getAvailableBytes();
        } catch (Exception e) {
            return 0L;
        }
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) return bitmap;
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    // ---- collections

    public static boolean isListEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> list) {
        return !isListEmpty(list);
    }

    // ---- network state

    private static NetworkInfo activeNetwork(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean hasConnectedNetwork(Context context) {
        return isNetworkAvailable(context);
    }

    /** 0 none, 1 mobile of unknown kind, 2 2G, 3 3G, 4 Wi-Fi, 5 4G, 6 5G. */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) return NETWORK_NONE;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return NETWORK_WIFI;
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) return NETWORK_MOBILE;
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NETWORK_5G;
            default:
                return NETWORK_MOBILE;
        }
    }

    /** The network kind as a request parameter: wifi, 2g, 3g, 4g, 5g, mobile; "" when offline. */
    public static String getNetworkTypeString(Context context) {
        switch (getNetworkType(context)) {
            case NETWORK_WIFI: return "wifi";
            case NETWORK_2G: return "2g";
            case NETWORK_3G: return "3g";
            case NETWORK_4G: return "4g";
            case NETWORK_5G: return "5g";
            case NETWORK_MOBILE: return "mobile";
            default: return "";
        }
    }

    /** The network kind as the ad SDK reports it (see getNetworkType). */
    public static int getNetworkGeneration(Context context) {
        return getNetworkType(context);
    }

    public static boolean isWifiConnected(Context context) {
        return getNetworkType(context) == NETWORK_WIFI;
    }

    public static boolean isMobileNetwork(Context context) {
        int type = getNetworkType(context);
        return type != NETWORK_NONE && type != NETWORK_WIFI;
    }

    public static boolean isNetwork4G(Context context) {
        return getNetworkType(context) == NETWORK_4G;
    }

    public static boolean isNetwork5G(Context context) {
        return getNetworkType(context) == NETWORK_5G;
    }

    /**
     * The device's OAID source for the analytics SDK: the first kind the device supports, the generic
     * content-provider call (API 29+) last; null when none is.
     */
    public static app.device.IdProvider createNetworkHelper(Context context) {
        app.device.IdProvider[] kinds = {
                new app.device.IdentifierProvider(),
                new app.device.ResolverProviderQuery(),
                new app.device.VivoOaidSource(context),
                new app.device.PrimaryIdServiceProvider(),
                new app.device.SecondaryIdServiceProvider(),
                new app.device.RemoteIdentityFetcher(),
                new app.device.ServiceIdProvider(),
                new app.device.ClientProviderQuery(),
        };
        for (app.device.IdProvider kind : kinds) {
            if (kind.isSupported(context)) {
                return kind;
            }
        }
        return null;
    }

    // --- JS bridge answers and media cache files (download part) ---

    /** The bridge's answer for a failed call: its code (-1 when the error has none) and message. */
    public static String getErrorMessage(Throwable error) {
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            int code = error instanceof app.js.bridge.ColorPickerDialog ? ((app.js.bridge.ColorPickerDialog) error).code : -1;
            json.put("code", code);
            json.put("message", error == null ? null : error.getMessage());
        } catch (org.json.JSONException ignored) {
        }
        return json.toString();
    }

    /** The bridge's answer for a call that succeeded with the given JSON value. */
    public static String makeCacheKey(String resultJson) {
        return "{\"code\":1,\"data\":" + (resultJson == null || resultJson.isEmpty() ? "null" : resultJson) + "}";
    }

    /** The file being written while key downloads into dir. */
    public static File getDiskFile(String dir, String key) {
        return new File(createFileInDir(dir, key).getPath() + ".tmp");
    }

    /** The file key has in dir once complete; makes dir when missing. */
    public static File createFileInDir(String dir, String key) {
        File folder = new File(dir);
        if (!folder.exists()) folder.mkdirs();
        return new File(folder, key);
    }

    /** Writes length bytes of buffer at offset of the file that key downloads into. */
    public static void writeAt(java.io.RandomAccessFile file, byte[] buffer, int offset, int length, String key) throws java.io.IOException {
        file.seek(offset);
        file.write(buffer, 0, length);
    }

    /** The cache entry a response allows: body, ETag, dates and expiry from Cache-Control max-age or Expires. */
    public static app.cache.entry.CacheEntry parseCacheEntry(app.cache.net.NetworkResponse response) {
        long now = System.currentTimeMillis();
        java.util.Map<String, String> headers = response.headers;
        app.cache.entry.CacheEntry entry = new app.cache.entry.CacheEntry();
        entry.data = response.data;
        entry.responseHeaders = headers;
        long maxAge = 0;
        boolean noCache = false;
        String cacheControl = headers == null ? null : headers.get("Cache-Control");
        if (cacheControl != null) {
            for (String token : cacheControl.split(",")) {
                token = token.trim();
                if (token.equals("no-cache") || token.equals("no-store")) noCache = true;
                else if (token.startsWith("max-age=")) {
                    try {
                        maxAge = Long.parseLong(token.substring(8));
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }
        entry.serverDate = parseHttpDate(headers == null ? null : headers.get("Date"));
        entry.lastModified = parseHttpDate(headers == null ? null : headers.get("Last-Modified"));
        long expires = parseHttpDate(headers == null ? null : headers.get("Expires"));
        entry.etag = headers == null ? null : headers.get("ETag");
        if (noCache) entry.ttl = now;
        else if (maxAge > 0) entry.ttl = now + maxAge * 1000;
        else if (expires > 0 && entry.serverDate > 0) entry.ttl = now + (expires - entry.serverDate);
        else entry.ttl = now;
        entry.softTtl = entry.ttl;
        return entry;
    }

    private static long parseHttpDate(String value) {
        if (value == null) return 0;
        try {
            java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", java.util.Locale.US);
            return format.parse(value).getTime();
        } catch (Exception e) {
            return 0;
        }
    }
}
