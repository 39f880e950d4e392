/*
 * Static helpers for the ad layer: SharedPreferences storage with optional encryption, gzip and
 * Base64 byte conversion, launching an external activity whose result handler is kept in
 * pendingCallback, lazy creation of the report client, display metrics, and type and string
 * checks. readPreference and writePreference both get their key from buildCipherKey, so a value
 * stored encrypted reads back only under the same package name and decoded suffix. Many methods
 * catch their own exceptions and return null, an empty string or false instead of throwing.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;

import app.text.StringAppender;
import app.crypto.AesCipher;
import app.crypto.Base64Codec;
import app.session.SessionInfo;
import app.session2.SessionStore;
import ext.sdk.app.task.ResultHandler;
import app.diag.LogHelper;
import app.util.LogUtil;
import report.core.CacheFactory;
import report.client.CacheHolder;
import report.client.DefaultReportClient;
import app.crypto2.StringDecoder;

public class AppUtils {
    public static volatile String sessionId;
    public static volatile String sessionToken;
    /**
     * Set by startExternalActivity once an activity has launched and replaced by each later
     * successful launch, so only one pending result handler is held at a time.
     */
    public static ResultHandler pendingCallback;

    /**
     * Returns null when SessionStore has no app context. Otherwise it reads the string from
     * private prefs (mode 0). When encrypt is set, it Base64-decodes the value and decrypts it
     * with the key from buildCipherKey.
     */
    public static String readPreference(String prefsName, String key, boolean encrypt) {
        Context context = SessionStore.appContext;
        if (context == null) {
            return null;
        }
        String value = context.getSharedPreferences(prefsName, 0).getString(key, null);
        if (!TextUtils.isEmpty(value) && encrypt) {
            String cipherKey = buildCipherKey();
            try {
                value = new String(AesCipher.decrypt(cipherKey, Base64Codec.decodeBase64(value), value));
            } catch (Exception unused) {
                // Any decode or decrypt failure leaves value null, so callers cannot tell a
                // missing entry from an unreadable one.
                value = null;
            }
            if (TextUtils.isEmpty(value)) {
                LogUtil.format(StringDecoder.decode(""), StringDecoder.decode(""));
            }
        }
        LogUtil.format(StringDecoder.decode(""), StringDecoder.decode(""));
        return value;
    }

    /**
     * Does nothing without an app context. With encrypt set, the value is encrypted under the
     * buildCipherKey key and Base64-encoded before storage; apply writes asynchronously.
     */
    public static void writePreference(String prefsName, String key, String value, boolean encrypt) {
        Context context = SessionStore.appContext;
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, 0);
        if (encrypt) {
            String cipherKey = buildCipherKey();
            String encoded = null;
            try {
                // A null value or any encryption failure is caught here and leaves encoded null,
                // which is then what gets stored.
                encoded = Base64Codec.encodeBase64(AesCipher.encrypt(cipherKey, value.getBytes(), value));
            } catch (Exception ignored) {
            }
            if (TextUtils.isEmpty(encoded)) {
                String.format(StringDecoder.decode(""), value, cipherKey);
            }
            value = encoded;
        }
        // Passing null to putString removes the key, so a failed encryption clears any earlier
        // entry rather than keeping it.
        sharedPreferences.edit().putString(key, value).apply();
    }

    /**
     * Starts an activity for the given action and URI under requestCode. Returns true once it has
     * launched, and false if anything throws.
     */
    public static boolean startExternalActivity(SessionInfo sessionInfo, Activity activity, int requestCode,
                                                String uriString, String action, ResultHandler callback) {
        try {
            LogHelper.logInfo(sessionInfo, StringDecoder.decode(""), StringDecoder.decode(""));
            activity.startActivityForResult(new Intent(action, Uri.parse(uriString)), requestCode);
            // The callback is stored only after startActivityForResult returns, so a failed launch
            // does not install it; that failure goes straight to callback with false instead.
            pendingCallback = callback;
            return true;
        } catch (Throwable e) {
            callback.sendResult(false, null, StringDecoder.decode(""));
            LogHelper.logError(sessionInfo, StringDecoder.decode(""), StringDecoder.decode(""), e);
            return false;
        }
    }

    /**
     * Returns a block-sized array that is first filled from SecureRandom, then overwritten by the
     * second half of a seed-derived buffer twice the block size.
     */
    public static byte[] generateCipherIv(Cipher cipher, String seed) {
        SecureRandom random = new SecureRandom();
        byte[] temp = new byte[cipher.getBlockSize() * 2];
        byte[] res = new byte[cipher.getBlockSize()];
        random.nextBytes(res);
        // An empty or null seed is replaced by the text of a random double, so seed.length() is
        // non-zero for the modulo below.
        if (TextUtils.isEmpty(seed)) {
            seed = String.valueOf(random.nextDouble());
        }
        // i % seed.length() wraps around the seed: with seed "abc", indices 1, 2, 3, 4 read 'b',
        // 'c', 'a', 'b'. The & 127 keeps each byte in 0..127.
        for (int i = 1; i < temp.length; i++) {
            temp[i] = (byte) (seed.codePointAt(i % seed.length()) & 127);
            if (i >= res.length) {
                temp[i] = (byte) (temp[i] & temp[0]);
            }
        }
        // Copies positions blockSize through 2*blockSize-1 of temp over every byte of res,
        // replacing the random fill.
        System.arraycopy(temp, res.length, res, 0, res.length);
        return res;
    }

    /**
     * Streams input in 4096-byte chunks through a GZIPOutputStream into a byte array. finish must
     * run before toByteArray so that the gzip trailer is included.
     */
    public static byte[] gzipCompress(byte[] input) throws IOException {
        ByteArrayInputStream inputStream = null;
        GZIPOutputStream gzipOutputStream = null;
        ByteArrayOutputStream output = null;
        try {
            inputStream = new ByteArrayInputStream(input);
            output = new ByteArrayOutputStream();
            gzipOutputStream = new GZIPOutputStream(output);
            byte[] buffCache = new byte[4096];
            while (true) {
                int read = inputStream.read(buffCache);
                if (read == -1) {
                    break;
                }
                gzipOutputStream.write(buffCache, 0, read);
            }
            gzipOutputStream.flush();
            gzipOutputStream.finish();
            byte[] byteArray = output.toByteArray();
            try {
                inputStream.close();
            } catch (Exception ignored) {
            }
            try {
                output.close();
            } catch (Exception ignored) {
            }
            try {
                gzipOutputStream.close();
            } catch (Exception ignored) {
            }
            return byteArray;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (Exception ignored) {
                }
            }
            if (gzipOutputStream != null) {
                try {
                    gzipOutputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Builds the cipher key from the package name plus a decoded suffix, cut to its first 24
     * characters; the joined string must be at least 24 characters long or substring throws.
     * Without an app context the error is logged and an empty package name is used, which gives a
     * different key.
     */
    public static String buildCipherKey() {
        String packageName = "";
        try {
            packageName = SessionStore.appContext.getApplicationContext().getPackageName();
        } catch (Throwable t) {
            LogUtil.logError(t);
        }
        String value = StringAppender.startBuilder(packageName).append(StringDecoder.decode("")).toString();
        return value.substring(0, 24);
    }

    /**
     * Clears the system property named fileName, then looks for the decoded directory joined with
     * fileName under the external storage root. It returns an empty string if that file existed,
     * whether or not delete succeeded. It returns null if storage is not mounted, the file is
     * absent or an exception occurs.
     */
    public static String deleteExternalFile(String fileName) {
        String fileContent = "";
        try {
            System.clearProperty(fileName);
        } catch (Throwable ignored) {
        }
        if (!isBlank(fileContent)) {
            return fileContent;
        }
        String path = StringAppender.joinWithSeparator(new StringBuilder(StringDecoder.decode("")), File.separator, fileName);
        try {
            if (isExternalStorageMounted()) {
                String sdCardDir = Environment.getExternalStorageDirectory().getAbsolutePath();
                File file = new File(sdCardDir, path);
                if (file.exists()) {
                    file.delete();
                    return fileContent;
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Creates the shared report client on first use and returns the same one afterwards, while a
     * null context returns null even when a client exists. CacheFactory.instance is created under
     * a lock on CacheFactory.class, so url matters only on the call that creates it.
     */
    public static CacheHolder getReportClient(Context context, String url) {
        if (context == null) {
            return null;
        }
        if (DefaultReportClient.reporter == null) {
            synchronized (CacheFactory.class) {
                if (CacheFactory.instance == null) {
                    CacheFactory.instance = new CacheFactory(context, url);
                }
                DefaultReportClient.config = CacheFactory.instance;
            }
            DefaultReportClient.reporter = new DefaultReportClient();
        }
        return DefaultReportClient.reporter;
    }

    /**
     * split and replaceAll both treat the decoded strings as regular expressions. Returns the
     * second piece with pattern matches removed, or null when the split yields fewer than two
     * pieces; a null input throws.
     */
    public static String extractSegment(String configString) {
        String[] temp = configString.split(StringDecoder.decode(""));
        String text = null;
        if (temp.length > 1) {
            text = temp[1];
            if (text.contains(StringDecoder.decode(""))) {
                text = text.replaceAll(StringDecoder.decode(""), "");
            }
        }
        return text;
    }

    /**
     * Inflates gzip bytes by reading 4096-byte chunks until end of stream; malformed input
     * surfaces as IOException from the constructor or from read.
     */
    public static byte[] gzipDecompress(byte[] bytes) throws IOException {
        ByteArrayInputStream arrayInputStream = null;
        GZIPInputStream inputStream = null;
        ByteArrayOutputStream output = null;
        try {
            arrayInputStream = new ByteArrayInputStream(bytes);
            inputStream = new GZIPInputStream(arrayInputStream);
            byte[] buffCache = new byte[4096];
            int read = 0;
            output = new ByteArrayOutputStream();
            while ((read = inputStream.read(buffCache, 0, 4096)) != -1) {
                output.write(buffCache, 0, read);
            }
            output.flush();
            byte[] byteArray = output.toByteArray();
            try {
                output.close();
            } catch (Exception ignored) {
            }
            try {
                inputStream.close();
            } catch (Exception ignored) {
            }
            try {
                arrayInputStream.close();
            } catch (Exception ignored) {
            }
            return byteArray;
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (Exception ignored) {
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
            if (arrayInputStream != null) {
                try {
                    arrayInputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    // Prefixes the compressed data with the string's length as a little-endian int.
    public static String gzipBase64Encode(String source) {
        // For source "abc" the prefix is bytes 03 00 00 00. The prefix counts chars, which can
        // differ from the byte count of the encoded text. Any failure returns an empty string.
        try {
            byte[] lengthPrefix = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(source.length()).array();
            ByteArrayOutputStream out = new ByteArrayOutputStream(source.length());
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(source.getBytes(StringDecoder.decode("")));
            // The gzip stream must be closed before out is read so the compressed data is
            // complete.
            gzip.close();
            out.close();
            byte[] prefixed = new byte[out.toByteArray().length + lengthPrefix.length];
            System.arraycopy(lengthPrefix, 0, prefixed, 0, lengthPrefix.length);
            System.arraycopy(out.toByteArray(), 0, prefixed, lengthPrefix.length, out.toByteArray().length);
            return Base64.encodeToString(prefixed, Base64.URL_SAFE);
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * Reads the default display's density scale factor; if the window service is null this throws
     * a NullPointerException.
     */
    public static float getDisplayDensity(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(StringDecoder.decode(""));
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.density;
    }

    /**
     * Unwraps parameterized types to their raw class, e.g. List<String> gives List.class;
     * wildcards, type variables and generic array types throw IllegalArgumentException.
     */
    public static Class<?> getRawClass(Type type) {
        while (!(type instanceof Class)) {
            if (type instanceof ParameterizedType) {
                type = ((ParameterizedType) type).getRawType();
            } else {
                throw new IllegalArgumentException(StringDecoder.decode(""));
            }
        }
        return (Class<?>) type;
    }

    /**
     * Returns null for a null or cleared reference. get is called twice, so a referent cleared
     * between the two calls also yields null.
     */
    public static <T> T getReferent(WeakReference<T> weakReference) {
        if (weakReference != null && weakReference.get() != null) {
            return weakReference.get();
        }
        return null;
    }

    /**
     * Synchronized on AppUtils.class. Looks up the app's label resource id. If resolving it
     * throws, for instance when no label resource is set, it prints the stack trace and returns
     * null.
     */
    public synchronized static String getAppLabel(Context ctx) {
        try {
            PackageManager packageManager = ctx.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return ctx.getResources().getString(labelRes);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null if the file is missing. Otherwise lines are joined with their line breaks
     * dropped, e.g. "a\nb" becomes "ab". An IOException mid-read returns the text read so far,
     * while other throwables close the reader and are rethrown.
     */
    public static String readFileText(String dirPath, String fileName) {
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        try {
            File file = new File(dirPath, fileName);
            if (!file.exists()) {
                return null;
            }
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StringDecoder.decode("")));
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line);
            }
        } catch (IOException ignored) {
        } catch (Throwable th) {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable ignored) {
                }
            }
            throw th;
        }
        if (reader != null) {
            try {
                reader.close();
            } catch (Throwable ignored) {
            }
        }
        return sb.toString();
    }

    /**
     * Falls back to defaultValue for a null map, a missing key, or a key mapped to null.
     */
    public static String getMapValue(Map<String, String> map, String key, String defaultValue) {
        if (map == null) {
            return defaultValue;
        }
        String value = map.get(key);
        if (value == null) {
            return defaultValue;
        }
        return value;
    }

    /**
     * True only for a non-empty state equal to one of two decoded state strings, with a non-null
     * storage directory.
     */
    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        return state != null && state.length() > 0 && (state.equals(StringDecoder.decode("")) || state.equals(StringDecoder.decode(""))) && Environment
                .getExternalStorageDirectory() != null;
    }

    /**
     * Counts primitives, String, the eight boxed wrappers and Void as simple.
     */
    public static boolean isSimpleType(Class<?> clazz) {
        if (clazz.isPrimitive() || clazz.equals(String.class) || clazz.equals(Integer.class) || clazz
                .equals(Long.class) || clazz
                .equals(Double.class) || clazz.equals(Float.class) || clazz.equals(Boolean.class) || clazz
                .equals(Short.class) || clazz
                .equals(Character.class) || clazz.equals(Byte.class) || clazz.equals(Void.class)) {
            return true;
        }
        return false;
    }

    /**
     * Null, empty and all-whitespace strings count as blank; e.g. " \t" is blank but " a" is not.
     */
    public static boolean isBlank(String value) {
        if (value != null && value.length() != 0) {
            int len = value.length();
            for (int i = 0; i < len; i++) {
                if (!Character.isWhitespace(value.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Two nulls compare equal; a null against a non-null does not.
     */
    public static boolean equalsNullSafe(String str1, String str2) {
        if (str1 == null) {
            return str2 == null;
        }
        return str1.equals(str2);
    }

    /**
     * Returns null for blank input or any failure. Otherwise it digests the bytes with the decoded
     * algorithm and charset, and formats each digest byte with the decoded format string.
     */
    public static String hashString(String value) {
        if (isBlank(value)) {
            return null;
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(StringDecoder.decode(""));
            messageDigest.update(value.getBytes(StringDecoder.decode("")));
            byte[] bytes = messageDigest.digest();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                sb.append(String.format(StringDecoder.decode(""), bytes[i]));
            }
            return sb.toString();
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Divides by display density and adds 0.5 before truncating, which rounds to nearest for
     * non-negative px; e.g. 50 px at density 3 gives 16.67 + 0.5, which becomes 17.
     */
    public static int pxToDp(float px) {
        return (int) ((px / getDisplayDensity(AppHolder.getApplication())) + 0.5f);
    }

    public static boolean isNotBlank(String value) {
        return !isBlank(value);
    }

    /**
     * Width in dp, truncated; e.g. 1080 px at density 2.75 gives 392.
     */
    public static int getScreenWidthDp(@NonNull Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(StringDecoder.decode(""));
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return (int) (dm.widthPixels / dm.density);
    }

    /**
     * Returns 0 when the window service is unavailable.
     */
    public static int getScreenWidthPx(@NonNull Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(StringDecoder.decode(""));
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            return point.x;
        }
        return 0;
    }

    /**
     * Follows the same steps as hashString: null for blank input or failure, otherwise the digest
     * formatted byte by byte.
     */
    public static String digestString(String source) {
        if (isBlank(source)) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance(StringDecoder.decode(""));
            digest.update(source.getBytes(StringDecoder.decode("")));
            byte[] digested = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digested.length; i++) {
                sb.append(String.format(StringDecoder.decode(""), digested[i]));
            }
            return sb.toString();
        } catch (Exception ignored) {
        }
        return null;
    }
}
