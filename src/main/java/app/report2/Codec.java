package app.report2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

import app.crypto2.StringDecoder;
import app.event.AdEventLogger;
import app.text.StringAppender;

public final class Codec {

    public static final String[] VALUES = {StringDecoder.decode(""), StringDecoder.decode("")};
    public static final String[] EXTRA_VALUES = {StringDecoder.decode(""), StringDecoder.decode("")};

    public static String separatorLine;

    static {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 80; i++) {
            builder.append(StringDecoder.decode(""));
        }
        separatorLine = builder.toString();
    }

    /**
     * Writes a framed block of diagnostic lines for the given response to the log.
     */
    public static void printReport(Context context, String message, String detail, JSONObject response) {
        String identity = AppInfo.getIdentity(context);
        String identityDigest = AdEventLogger.digest(identity);
        String appKey;
        try {
            appKey = AppInfo.getAppKey(context);
        } catch (Throwable t) {
            t.printStackTrace();
            appKey = AppInfo.defaultKey;
        }
        String hint;
        try {
            String status;
            if (response.has(StringDecoder.decode(""))) {
                status = response.getString(StringDecoder.decode(""));
                hint = new StringBuilder(StringDecoder.decode("")).append(status)
                        .append(StringDecoder.decode("")).toString();
            } else {
                status = "";
                hint = "";
            }
            try {
                String value = "";
                if (StringDecoder.decode("").equals(status)) {
                    String first = response.has(StringDecoder.decode(""))
                            ? response.getString(StringDecoder.decode("")) : "";
                    if (response.has(StringDecoder.decode(""))) {
                        value = response.getString(StringDecoder.decode(""));
                    }
                    if (identityDigest.equals(first) || identityDigest.equals(value)) {
                        hint = StringDecoder.decode("");
                    }
                } else if (StringDecoder.decode("").equals(status)) {
                    if (response.has(StringDecoder.decode(""))) {
                        value = response.getString(StringDecoder.decode(""));
                    }
                    if (value.length() > 0 && !appKey.equals(value)) {
                        hint = StringDecoder.decode("");
                    }
                }
            } catch (Throwable t) {
                // keep the hint built so far
            }
        } catch (Throwable t) {
            hint = "";
        }
        Log.i(StringDecoder.decode(""), separatorLine);
        String title = StringDecoder.decode("");
        Log.i(StringDecoder.decode(""), title);
        Log.i(StringDecoder.decode(""), separatorLine);
        logLong(StringDecoder.decode("").concat(String.valueOf(identity)));
        logLong(StringDecoder.decode("").concat(String.valueOf(appKey)));
        logLong(StringDecoder.decode("").concat(String.valueOf(message)));
        logLong(StringDecoder.decode("").concat(String.valueOf(detail)));
        logLong(new StringBuilder(StringDecoder.decode("")).append(response.toString()).toString());
        Log.i(StringDecoder.decode(""),
                "                                                                               ");
        Log.i(StringDecoder.decode(""), hint);
        Log.i(StringDecoder.decode(""), separatorLine);
    }

    /**
     * Checks whether the cached network country code is contained in the encoded code set.
     */
    public static boolean isOperatorAllowed(Context context) {
        if (context == null)
            return false;
        if (TextUtils.isEmpty(OperatorCache.TAG)) {
            String op;
            try {
                TelephonyManager tm = DeviceInfo3.getTelephonyManager(context);
                if (tm != null) {
                    String networkOperator = tm.getNetworkOperator();
                    if (!TextUtils.isEmpty(networkOperator) && networkOperator.length() >= 3) {
                        op = networkOperator.substring(0, 3);
                    } else {
                        op = "";
                    }
                } else {
                    op = "";
                }
            } catch (Throwable t) {
                op = "";
            }
            OperatorCache.TAG = op;
        }
        if (!TextUtils.isEmpty(OperatorCache.TAG) && TextUtils.isDigitsOnly(OperatorCache.TAG)) {
            return StringDecoder.decode("").contains(new StringBuilder(StringDecoder.decode(""))
                    .append(OperatorCache.TAG).append(StringDecoder.decode("")).toString());
        }
        return false;
    }

    /**
     * Checks a permission, also through checkSelfPermission on newer targets.
     */
    public static boolean hasPermission(Context context, String permission) {
        if (context == null) return false;
        if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        int targetVersion = context.getApplicationInfo().targetSdkVersion;
        if (targetVersion >= 23) {
            try {
                Method m = context.getClass().getMethod(StringDecoder.decode(""), String.class);
                int result = (Integer) m.invoke(context, permission);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            } catch (Throwable t) {
                CrashReporter2.reportThrowable(t, StringDecoder.decode(""), StringDecoder.decode(""));
            }
        }
        return true;
    }

    public static ReportTask buildSinglePartTask() throws LocationException {
        ReportTask.Builder builder = new ReportTask.Builder(StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""));
        builder.withParts(new String[]{StringDecoder.decode("")});
        return builder.build();
    }

    public static ReportTask buildThreePartTask() throws LocationException {
        ReportTask.Builder builder = new ReportTask.Builder(StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""));
        builder.withParts(new String[]{StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode("")});
        return builder.build();
    }

    public static String formatDate(long time, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
        } catch (Throwable t) {
            CrashReporter2.reportThrowable(t, StringDecoder.decode(""), StringDecoder.decode(""));
            return null;
        }
    }

    public static Method findMethod(Class<?> type, String encodedName, Class<?>... parameterTypes) {
        try {
            return type.getDeclaredMethod(decodeAfterPrefix(encodedName), parameterTypes);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Joins the entries as key/value pairs and returns them sorted.
     */
    public static String joinSorted(Map<String, String> map) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (builder.length() > 0) {
                builder.append(StringDecoder.decode(""));
            }
            builder.append(entry.getKey());
            builder.append(StringDecoder.decode(""));
            builder.append(entry.getValue());
        }
        String joined = builder.toString();
        try {
            if (TextUtils.isEmpty(joined)) {
                joined = "";
            } else {
                String[] parts = joined.split(StringDecoder.decode(""));
                Arrays.sort(parts);
                StringBuffer buffer = new StringBuffer();
                for (String part : parts) {
                    buffer.append(part);
                    buffer.append(StringDecoder.decode(""));
                }
                String sorted = buffer.toString();
                if (sorted.length() > 1) {
                    // drop the trailing separator
                    joined = (String) sorted.subSequence(0, sorted.length() - 1);
                }
            }
        } catch (Throwable t) {
            CrashReporter2.reportThrowable(t, StringDecoder.decode(""), StringDecoder.decode(""));
        }
        return joined;
    }

    /* ===================== length-prefixed helpers ===================== */

    /**
     * Writes a length byte followed by the value; 0xFF caps the value at 255 bytes.
     */
    public static void writeChunk(ByteArrayOutputStream os, byte tag, byte[] v) {
        try {
            os.write(new byte[]{tag});
            int len = tag & 0xFF;
            if (len > 0 && len < 0xFF) {
                os.write(v);
            } else if (len == 0xFF) {
                os.write(v, 0, 255);
            }
        } catch (IOException e) {
            CrashReporter2.reportThrowable(e, StringDecoder.decode(""), StringDecoder.decode(""));
        }
    }

    public static void writeString(ByteArrayOutputStream bodyBuf, String value) {
        if (TextUtils.isEmpty(value)) {
            try {
                bodyBuf.write(new byte[]{0});
            } catch (IOException e) {
                CrashReporter2.reportThrowable(e, StringDecoder.decode(""), StringDecoder.decode(""));
            }
        } else {
            byte[] chunk = stringToBytes(value);
            int chunkLen = chunk.length > 255 ? 255 : chunk.length;
            writeChunk(bodyBuf, (byte) chunkLen, chunk);
        }
    }

    /* ===================== encoding ===================== */

    /**
     * Encodes the text and prefixes it with a letter derived from the encoded length.
     */
    public static String encodeWithPrefix(String content) {
        if (content == null)
            return null;
        byte[] inBytes = stringToBytes(content);
        char[] alphabet = CipherUtil.ALPHABET;
        String enc = null;
        try {
            enc = CipherUtil.encode(inBytes);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        try {
            return (char) ('A' + (enc.length() % 26)) + enc;
        } catch (Throwable nullPoint) {
            CrashReporter2.reportThrowable(nullPoint, StringDecoder.decode(""), StringDecoder.decode(""));
            return "";
        }
    }

    public static String decodeAfterPrefix(String content) {
        if (content.length() < 2)
            return "";
        String substring_mask = content.substring(1);
        byte[] inBytes = CipherUtil.decode(substring_mask);
        return bytesToString(inBytes);

    }

    public static String bytesToString(byte[] raw) {
        if (raw != null && raw.length != 0) {
            try {
                return new String(raw, StringDecoder.decode(""));
            } catch (UnsupportedEncodingException e) {
                return new String(raw);
            }
        }
        return "";
    }

    public static byte[] stringToBytes(String value) {
        if (TextUtils.isEmpty(value)) {
            return new byte[0];
        }
        try {
            return value.getBytes(StringDecoder.decode(""));
        } catch (UnsupportedEncodingException e) {
            return value.getBytes();
        }
    }

    public static boolean hasKey(JSONObject object, String name) {
        return null != object && object.has(name);
    }

    public static byte[] intToTwoBytes(int value) {
        int high = value / 256;
        int low = value % 256;
        return new byte[]{(byte) high, (byte) low};
    }

    /**
     * Decodes the embedded byte sequence: reversed, separated numbers wrapping an encoded
     * text that holds another reversed, separated number list.
     */
    public static byte[] decodeEmbeddedBytes() {
        try {
            String encoded = StringDecoder.decode("");
            String[] outerParts = new StringBuffer(encoded).reverse().toString().split(StringDecoder.decode(""));
            byte[] outer = new byte[outerParts.length];
            for (int i = 0; i < outerParts.length; i++) {
                outer[i] = Byte.parseByte(outerParts[i]);
            }
            byte[] decoded = CipherUtil.decode(new String(outer));
            String text = new String(decoded);
            String[] innerParts = new StringBuffer(text).reverse().toString().split(StringDecoder.decode(""));
            byte[] result = new byte[innerParts.length];
            for (int i = 0; i < innerParts.length; i++) {
                result[i] = Byte.parseByte(innerParts[i]);
            }
            return result;
        } catch (Throwable t) {
            CrashReporter2.reportThrowable(t, StringDecoder.decode(""), StringDecoder.decode(""));
            return new byte[16];
        }
    }

    public static PublicKey loadPublicKey() throws CertificateException, InvalidKeySpecException,
            NoSuchAlgorithmException, NullPointerException, IOException {
        String encoded = StringDecoder.decode("");
        InputStream stream = null;
        try {
            stream = new ByteArrayInputStream(CipherUtil.decode(encoded));
            CertificateFactory certificateFactory =
                    CertificateFactory.getInstance(decodeAfterPrefix(StringDecoder.decode("")));
            KeyFactory keyFactory = KeyFactory.getInstance(decodeAfterPrefix(StringDecoder.decode("")));
            Certificate certificate = certificateFactory.generateCertificate(stream);
            if (certificate == null || keyFactory == null) {
                return null;
            }
            return keyFactory.generatePublic(new X509EncodedKeySpec(certificate.getPublicKey().getEncoded()));
        } catch (Throwable t) {
            return null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
    }

    public static String bytesToHexSafe(byte[] raw) {
        try {
            return bytesToHex(raw);
        } catch (Throwable nullPoint2) {
            CrashReporter2.reportThrowable(nullPoint2, StringDecoder.decode(""), StringDecoder.decode(""));
        }
        return null;
    }

    public static String bytesToHex(byte[] raw) {
        StringBuilder builder = new StringBuilder();
        if (raw == null) {
            return null;
        }
        for (int i = 0; i < raw.length; i++) {
            String hex = Integer.toHexString(raw[i] & 0xFF);
            if (hex.length() == 1) {
                hex = StringDecoder.decode("").concat(hex);
            }
            builder.append(hex);
        }
        return builder.toString();
    }

    /**
     * Logs the text in lines of 78 characters, padding the last one with spaces.
     */
    public static void logLong(String msg) {
        while (true) {
            if (msg.length() < 78) {
                StringBuilder line = new StringBuilder();
                StringAppender.append("", line, msg);
                for (int i = 0; i < 78 - msg.length(); i++)
                    line.append(" ");
                String padded = StringAppender.finish("", line);
                Log.i(StringDecoder.decode(""), padded);
                break;
            } else {
                String cut = msg.substring(0, 78);
                String framed = StringAppender.join(new StringBuilder(StringDecoder.decode("")), cut, "");
                Log.i(StringDecoder.decode(""), framed);
                msg = msg.substring(78);
            }

        }
    }

    public static byte[] gzipSafe(byte[] data) {
        try {
            return gzip(data);
        } catch (Throwable t) {
            CrashReporter2.reportThrowable(t, StringDecoder.decode(""), StringDecoder.decode(""));
            return new byte[0];
        }
    }

    public static byte[] gzip(byte[] data) throws IOException, Throwable {
        if (data == null) {
            return null;
        }
        GZIPOutputStream gzipStream = null;
        ByteArrayOutputStream buffer = null;
        try {
            buffer = new ByteArrayOutputStream();
            gzipStream = new GZIPOutputStream(buffer);
            gzipStream.write(data);
            gzipStream.finish();
            return buffer.toByteArray();
        } finally {
            if (gzipStream != null) {
                gzipStream.close();
            }
            if (buffer != null) {
                buffer.close();
            }
        }
    }

}
