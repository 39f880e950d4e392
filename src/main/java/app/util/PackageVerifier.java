/*
 * Static helpers for a payment flow: they check that a channel app is installed, recent enough and
 * signed with an expected RSA key, handle redirect URIs, and build device and formatting strings.
 * findValidPackage builds SignedPackage values from PackageManager lookups, and SignedPackage
 * checks signatures through getCertModulus; handleDeepLink relies on both before launching an
 * external app. handleDeepLink also writes its outcome into the static ResultFormatter.lastResult
 * and finishes the given Activity. When DebugCheck reports a debug build, the package lookups use
 * DEBUG_PACKAGE in place of FALLBACK_PACKAGE. The remaining methods are independent string,
 * hashing, URL and device-info utilities, several of which log or swallow failures and return
 * fallback values.
 */
package app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import app.constants.Constants;
import app.crypto2.StringDecoder;
import app.diag.LogHelper;
import app.pay.task.AppConfig;
import app.pay.task.DebugCheck;
import app.pay.task.PayChannels;
import app.pay.task.ResultFormatter;
import app.session.SessionInfo;
import app.token.ActionItem;
import app.text.StringAppender;

public class PackageVerifier {

    public static final String PRIMARY_PACKAGE = StringDecoder.decode("");
    /**
     * Returned by getTargetPackage when the first enabled channel cannot be read, and replaced by
     * DEBUG_PACKAGE in the lookups of debug builds.
     */
    public static final String FALLBACK_PACKAGE = StringDecoder.decode("");
    public static final String DEBUG_PACKAGE = StringDecoder.decode("");
    /** The payment SDK's version as its device fingerprint reports it (not given in this app). */
    public static String sdkVersion = "";
    public static final String[] TRUSTED_HOSTS = {StringDecoder.decode(""), StringDecoder.decode("")};

    /**
     * Pairs an installed package's PackageInfo with the minimum version code and certificate
     * modulus that one channel entry requires.
     */
    public static final class SignedPackage {
        public final PackageInfo packageInfo;
        public final int minVersion;
        /**
         * Lowercase hex RSA modulus, in the form produced by getCertModulus, that every
         * certificate of the package must match.
         */
        public final String expectedSignature;

        public SignedPackage(PackageInfo packageInfo, int minVersion, String expectedSignature) {
            this.packageInfo = packageInfo;
            this.minVersion = minVersion;
            this.expectedSignature = expectedSignature;
        }

        /**
         * Equal versions pass: for example, versionCode 120 with minVersion 120 is not too old,
         * while 119 is.
         */
        public boolean isVersionTooOld() {
            return packageInfo.versionCode < minVersion;
        }

        /**
         * Returns true as soon as any certificate's modulus differs from the expected one or
         * cannot be extracted, which happens for non-RSA keys and for parse failures, and it logs
         * both values. A null or empty signature array counts as not mismatched, so callers must
         * check for presence themselves, as findValidPackage does.
         */
        public boolean hasMismatchedSignature(SessionInfo session) {
            Signature[] signatures = packageInfo.signatures;
            if (signatures != null && signatures.length != 0) {
                int length = signatures.length;
                for (int i = 0; i < length; i++) {
                    String signature2 = getCertModulus(session, signatures[i].toByteArray());
                    if (signature2 == null || !TextUtils.equals(signature2, this.expectedSignature)) {
                        LogHelper.logRaw(session, StringDecoder.decode(""), StringDecoder.decode(""), String.format(StringDecoder.decode(""), new Object[]{signature2, this.expectedSignature}));
                        return true;
                    }
                }
                return false;
            }
            return false;
        }
    }


    /**
     * Walks the channels in list order and returns the first whose package is installed, has at
     * least one signature, matches the expected modulus on every certificate and is not below its
     * minimum version. A null list gives null, as does a list in which no entry passes; null
     * entries are skipped.
     */
    public static SignedPackage findValidPackage(SessionInfo session, Context context, List<ActionItem> channels) {
        String packageName;
        if (channels == null) {
            return null;
        }
        for (ActionItem channel : channels) {
            if (channel != null) {
                String packageName2 = channel.packageName;
                int versionCode = channel.minVersion;
                String expectedSignature = channel.expectedSignature;
                // In debug builds the fallback package is looked up under DEBUG_PACKAGE, but the
                // entry's own version and signature requirements still apply.
                if (!DebugCheck.isDebug() || !FALLBACK_PACKAGE.equals(packageName2)) {
                    packageName = packageName2;
                } else {
                    packageName = DEBUG_PACKAGE;
                }

                PackageInfo packageinfo = null;

                try {
                    // A lookup failure, such as the package not being installed, is logged and
                    // leaves packageinfo null, so the entry is skipped instead of aborting the
                    // loop.
                    packageinfo = context.getPackageManager().getPackageInfo(packageName, 192);
                } catch (Throwable error) {
                    LogHelper.logRaw(session, StringDecoder.decode(""), StringDecoder.decode(""), error.getMessage());
                }

                String message = "";
                boolean check = false;

                if (packageinfo == null) {
                    message = StringAppender.appendAndBuild("", StringAppender.newBuilder(""));
                } else {
                    Signature[] signatures = packageinfo.signatures;

                    if (signatures == null) {
                        message = StringAppender.appendAndBuild("", StringAppender.newBuilder(""));
                    } else {
                        if(signatures.length > 0) {
                            check = true;
                        } else {
                            message = StringAppender.appendAndBuild("", StringAppender.newBuilder(""));
                        }
                    }
                }

                // Only the failure cases set check to false, so this logs why an entry was
                // rejected before any signature work is done.
                if (!check) {
                    LogHelper.logRaw(session, StringDecoder.decode(""), StringDecoder.decode(""), message);
                }

                SignedPackage signedPackage;
                if (!check || packageinfo == null) {
                    signedPackage = null;
                } else {
                    signedPackage = new SignedPackage(packageinfo, versionCode, expectedSignature);
                }

                if (signedPackage != null && !signedPackage.hasMismatchedSignature(session) && !signedPackage.isVersionTooOld()) {
                    return signedPackage;
                }
            }
        }
        return null;
    }


    /**
     * Null-safe dereference: it gives null both for a null reference and for one whose referent
     * has been cleared.
     */
    public static <T> T deref(WeakReference<T> value) {
        return value == null ? null : value.get();
    }


    /**
     * Non-debug builds use the package of the first enabled channel; any throwable, including one
     * from a null or empty list, falls back to FALLBACK_PACKAGE.
     */
    public static String getTargetPackage() {
        if (DebugCheck.isDebug()) {
            return DEBUG_PACKAGE;
        } else {
            try {
                return PayChannels.enabledChannels.get(0).packageName;
            } catch (Throwable error) {
                return FALLBACK_PACKAGE;
            }
        }
    }

    /**
     * Each of the dimensione characters is picked with equal chance from uppercase letters,
     * lowercase letters or digits, so zero or a negative size yields an empty string.
     */
    public static String randomAlphanumeric(int dimensione) {
        SecureRandom rand = new SecureRandom();
        StringBuilder entropia = new StringBuilder();

        for (int i = 0; i < dimensione; i++) {
            int scelta = rand.nextInt(3);
            switch (scelta) {
                case 0: {
                    double doubleRandom = rand.nextDouble();
                    // round(d * 25) lies in 0..25, so adding 65 spans 'A'..'Z'; for example, d =
                    // 0.5 rounds 12.5 to 13, giving 'N'.
                    entropia.append(String.valueOf((char) ((int) Math.round(doubleRandom * 25.0) + 65)));
                }
                break;
                case 1: {
                    double doubleRandom = rand.nextDouble();
                    entropia.append(String.valueOf((char) ((int) Math.round(doubleRandom * 25.0) + 97)));
                }
                break;
                case 2: {
                    entropia.append(String.valueOf(rand.nextInt(10)));
                }
                break;
            }
        }

        return entropia.toString();
    }


    /**
     * Joins a token for the base process itself and the suffix of each process named base plus a
     * separator, then drops the first character of the joined string. If nothing was collected, or
     * the system call threw, a decoded default is returned.
     */
    public static String getSubProcessSuffixes(Context context, String baseProcessName) {
        String processNameAggregation = "";
        try {
            ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(StringDecoder.decode(""));
            List<ActivityManager.RunningAppProcessInfo> lowLevelProcess = am.getRunningAppProcesses();
            String aggregation = "";
            for (ActivityManager.RunningAppProcessInfo line : lowLevelProcess) {
                String process = line.processName;
                if (process.equals(baseProcessName)) {
                    aggregation = aggregation + StringDecoder.decode("");
                } else if (process.startsWith(baseProcessName + StringDecoder.decode(""))) {
                    // The suffix is what remains after the base name and separator are removed, so
                    // each sub-process contributes only its distinguishing part.
                    aggregation = aggregation + StringDecoder.decode("") + process.replace(baseProcessName + StringDecoder.decode(""), "");
                }
            }
            // only a fully collected list is used
            processNameAggregation = aggregation;
        } catch (Throwable throwable) {

        }
        if (processNameAggregation.length() > 0) {
            processNameAggregation = processNameAggregation.substring(1);
        }

        if (processNameAggregation.length() == 0) {
            processNameAggregation = StringDecoder.decode("");
        }
        return processNameAggregation;
    }


    /**
     * Parses the bytes as a certificate and returns the RSA public-key modulus as lowercase hex
     * without leading zeros; for example, a modulus of 255 gives "ff". Non-RSA keys give null, and
     * parse errors are logged and also give null.
     */
    public static String getCertModulus(SessionInfo session, byte[] cerBinaryValue) {

        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance(StringDecoder.decode(""));
            X509Certificate x509Certificate = (X509Certificate) certificateFactory.generateCertificate(new ByteArrayInputStream(cerBinaryValue));
            PublicKey publicKey = x509Certificate.getPublicKey();
            if (publicKey instanceof RSAPublicKey) {
                BigInteger modulus = ((RSAPublicKey) publicKey).getModulus();
                if (modulus != null) {
                    return modulus.toString(16);
                }
            }
        } catch (Exception e) {
            LogHelper.logError(session, StringDecoder.decode(""), StringDecoder.decode(""), e);
        }
        return null;
    }


    /**
     * Returns the text after the first startSign, up to the next endSign or to the end of the
     * content. For example, startSign "a=", endSign "&" and content "x=1&a=2&b=3" give start 6 and
     * end 7, so the result is "2".
     */
    public static String substringBetween(String startSign, String endSign, final String content) {
        int start, end;
        try {
            start = content.indexOf(startSign) + startSign.length();
            // If startSign is absent, indexOf returns -1, which makes start one less than its
            // length, so this returns "" instead of slicing from a wrong offset.
            if (start < startSign.length()) return "";
            if (!TextUtils.isEmpty(endSign)) {
                end = content.indexOf(endSign, start);
            } else {
                end = 0;
            }

            // An end below 1 covers an empty endSign (end set to 0) and an endSign not found (-1);
            // both take the rest of the content.
            if (end < 1) {
                return content.substring(start);
            } else {
                return content.substring(start, end);
            }
        } catch (Throwable error) {
            return "";
        }
    }


    /**
     * Writes two lowercase hex digits per byte; masking before the shift keeps negative bytes
     * correct, so 0xAB gives "ab" and -1 gives "ff".
     */
    public static String toHex(byte[] bytes) {
        StringBuilder ret = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            ret.append(Character.forDigit((b & 0xF0) >> 4, 16));
            ret.append(Character.forDigit((b & 0x0F), 16));
        }
        return ret.toString();
    }


    /**
     * Keeps only pairs whose separator lies after the first character, so empty keys and pairs
     * without a separator are dropped; a repeated key keeps its last value.
     */
    public static Map<String, String> parseParams(String queryString) {
        Map<String, String> params = new HashMap<>();
        String[] nameValuePairs = queryString.split(StringDecoder.decode(""));
        for (String nameValuePairString : nameValuePairs) {
            int eqIdx = nameValuePairString.indexOf(StringDecoder.decode(""), 1);
            if (-1 != eqIdx) {
                params.put(nameValuePairString.substring(0, eqIdx),
                        URLDecoder.decode(nameValuePairString.substring(eqIdx + 1)));
            }
        }
        return params;
    }


    /**
     * Accepts the URL when its host ends with either of two decoded suffixes; malformed URLs are
     * logged and rejected.
     */
    public static boolean isTrustedHost(SessionInfo session, String url) {
        try {
            String host = new URL(url).getHost();
            return host.endsWith(StringDecoder.decode("")) || host.endsWith(StringDecoder.decode(""));
        } catch (Throwable e) {
            LogHelper.logError(session, StringDecoder.decode(""), StringDecoder.decode(""), e);
        }
        return false;
    }


    /**
     * Returns true when the URI was handled, and an empty URI counts as handled. False means no
     * branch matched. The three branches are: launch an external verified app, finish the activity
     * on an exact-match URI, or parse a result code from the URI into ResultFormatter.lastResult.
     */
    public static boolean handleDeepLink(SessionInfo session, final String redirectUri, final Activity activity) {
        if (TextUtils.isEmpty(redirectUri)) return true;
        if (redirectUri.toLowerCase().startsWith(StringDecoder.decode("").toLowerCase())
                || redirectUri.toLowerCase().startsWith(StringDecoder.decode("").toLowerCase())) {
            // hand the link to an installed, correctly signed and recent enough app
            String uri = redirectUri;
            try {
                SignedPackage pkg = findValidPackage(session, activity, PayChannels.enabledChannels);
                // The link is consumed without launching anything unless a channel app passes the
                // install, signature and version checks.
                if (pkg == null || pkg.isVersionTooOld() || pkg.hasMismatchedSignature(session)) {
                    return true;
                }
                if (redirectUri.startsWith(StringDecoder.decode(""))) {
                    uri = redirectUri.replaceFirst(StringDecoder.decode(""), StringDecoder.decode(""));
                }
            } catch (Throwable ignored) {
                return true;
            }
            // A failure to start the activity is swallowed and the URI still counts as handled.
            try {
                Intent intent = new Intent(StringDecoder.decode(""), Uri.parse(uri));
                activity.startActivity(intent);
            } catch (Throwable ignored) {

            }
            return true;
        } else if (TextUtils.equals(redirectUri, StringDecoder.decode(""))
                || TextUtils.equals(redirectUri, StringDecoder.decode(""))) {
            // This branch finishes the activity directly on the calling thread, unlike the
            // result-code branch, which posts finish to the UI thread.
            ResultFormatter.lastResult = ResultFormatter.describeStatus();
            activity.finish();
            return true;
        } else if (redirectUri.startsWith(StringDecoder.decode(""))) {
            try {
                String params = redirectUri.substring(redirectUri.indexOf(StringDecoder.decode("")) + 24);
                String packedResult = params.substring(params.lastIndexOf(StringDecoder.decode("")) + 10);
                int code = Integer.parseInt(packedResult);

                // Only codes equal to STATUS_C or STATUS_I carry a payload; any other code is
                // recorded as STATUS_D with empty params.
                if (code == AppConfig.STATUS_C.code || code == AppConfig.STATUS_I.code) {
                    // When Constants.init is set, the payload is rebuilt from two decoding depths:
                    // the first split element of the twice-decoded parameters, a segment of the
                    // once-decoded URI, and that URI's tail starting at the closing marker.
                    if (Constants.init) {
                        String decodedOnce = URLDecoder.decode(redirectUri);
                        String schemaRedirectUri = URLDecoder.decode(decodedOnce);
                        String parameters = schemaRedirectUri.substring(schemaRedirectUri.indexOf(StringDecoder.decode("")) + 24, schemaRedirectUri.lastIndexOf(StringDecoder.decode("")));

                        String[] kv = parameters.split(StringDecoder.decode(""));
                        String part1 = kv[0];

                        int tnIndex = decodedOnce.indexOf(StringDecoder.decode("")) + 12;
                        String part2 = decodedOnce.substring(tnIndex, decodedOnce.indexOf(StringDecoder.decode(""), tnIndex));
                        String part3 = decodedOnce.substring(decodedOnce.indexOf(StringDecoder.decode(""), tnIndex));
                        params = part1 + StringDecoder.decode("") + part2 + part3;
                    } else {
                        // Without init, the URI is decoded once and the text between the two
                        // markers becomes the payload.
                        params = URLDecoder.decode(redirectUri);
                        params = params.substring(params.indexOf(StringDecoder.decode("")) + 24, params.lastIndexOf(StringDecoder.decode("")));
                    }
                    AppConfig status = AppConfig.fromCode(code);
                    ResultFormatter.lastResult = ResultFormatter.formatResult(status.code, status.message, params);
                } else {
                    AppConfig status = AppConfig.fromCode(AppConfig.STATUS_D.code);
                    ResultFormatter.lastResult = ResultFormatter.formatResult(status.code, status.message, "");
                }
            } catch (Exception e) {
                AppConfig error = AppConfig.fromCode(AppConfig.STATUS_G.code);
                ResultFormatter.lastResult = ResultFormatter.formatResult(error.code, error.message, "");
            }

            // Finishing is posted to the UI thread, so lastResult is always written before the
            // activity closes.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            });

            return true;
        }
        return false;
    }


    /**
     * Reads the text after the first '?' and keeps pairs with a non-empty key and a non-empty
     * value, decoded through urlDecode. For example, "x?a=1" gives {a=1}, while "x?" and "x?=1"
     * give an empty map.
     */
    public static Map<String, String> parseUrlParams(SessionInfo session, String url) {
        int idx = url.indexOf('?');
        final Map<String, String> parsedParams = new HashMap<>(4);

        if (idx != -1 && idx < url.length() - 1) {
            String[] nameValuePairs = url.substring(idx + 1).split(StringDecoder.decode(""));

            for (String nameValuePairString : nameValuePairs) {

                int eqIdx = nameValuePairString.indexOf('=', 1);
                if (-1 != eqIdx && eqIdx < nameValuePairString.length() - 1) {
                    parsedParams.put(nameValuePairString.substring(0, eqIdx), urlDecode(session, nameValuePairString.substring(eqIdx + 1)));
                }
            }
        }


        return parsedParams;
    }


    /**
     * Returns true as soon as any channel's package is installed, with the same debug substitution
     * as findValidPackage. A missing package is skipped silently, and other errors, such as a null
     * list, are logged and give false.
     */
    public static boolean isAnyPackageInstalled(SessionInfo session, Context context, List<ActionItem> channels) {
        try {

            for (ActionItem info : channels) {
                if (info == null) continue;
                String packageName = info.packageName;
                if (DebugCheck.isDebug() && FALLBACK_PACKAGE.equals(packageName)) {
                    packageName = DEBUG_PACKAGE;
                }
                try {
                    if (context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA) != null) {
                        return true;
                    }
                } catch (PackageManager.NameNotFoundException ignored) {

                }
            }
        } catch (Throwable error) {
            LogHelper.logError(session, StringDecoder.decode(""), StringDecoder.decode(""), error);
        }
        return false;
    }

    /**
     * Reads the first line of a file and requires a full match with at least four groups, which
     * are joined as "g1\ng2 g3\ng4". The result is then cut at a decoded marker and at the first
     * newline, so at most the part before the first newline survives before the prefix is added.
     */
    public static String getKernelVersion() {
        String result;
        try {
            BufferedReader br = new BufferedReader(new FileReader(StringDecoder.decode("")), 256);
            try {

                String KERNEL_VERSION = br.readLine();

                Pattern VERSION_REGEX = Pattern.compile(StringDecoder.decode(""));

                Matcher m = VERSION_REGEX.matcher(KERNEL_VERSION);
                if (!m.matches()) {

                    result = StringDecoder.decode("");

                } else if (m.groupCount() < 4) {

                    result = StringDecoder.decode("");
                } else {
                    result = (new StringBuilder(m.group(1))).append("\n").
                            append(m.group(2)).append(" ").append(m.group(3)).append("\n")
                            .append(m.group(4)).toString();
                }

            } finally {
                // Closing in finally releases the reader even when matching throws.
                br.close();
            }
        } catch (IOException e) {

            // Read errors fall back to a decoded default, which still goes through the same
            // trimming below.
            result = StringDecoder.decode("");
        }

        int index = result.indexOf(StringDecoder.decode(""));
        if (index != -1) {

            result = result.substring(0, index);
        }
        index = result.indexOf("\n");
        if (index != -1) {
            result = result.substring(0, index);
        }

        return StringAppender.append("", new StringBuilder(), result);
    }

    public static String getOsVersion() {

        return StringDecoder.decode("") + Build.VERSION.RELEASE;
    }

    /**
     * Decodes with a decoded charset name; if that charset is unsupported, the error is logged and
     * "" is returned.
     */
    public static String urlDecode(final SessionInfo session, String value) {
        try {
            return URLDecoder.decode(value, StringDecoder.decode(""));
        } catch (UnsupportedEncodingException e) {
            LogHelper.logError(session, StringDecoder.decode(""), StringDecoder.decode(""), e);
        }
        return "";
    }

    /**
     * Hashes the platform-default bytes of data and keeps at most the first 16 digest bytes, so a
     * 32-byte digest yields 32 hex characters. An unknown algorithm yields "".
     */
    public static String hashTruncated(String data) {
        String returnVal = "";
        try {
            MessageDigest sha = MessageDigest.getInstance(StringDecoder.decode(""));
            sha.update(data.getBytes());
            byte[] bytes = sha.digest();
            if (bytes.length > 16) {
                byte[] getBytes = new byte[16];
                System.arraycopy(bytes, 0, getBytes, 0, 16);
                returnVal = toHex(getBytes);
            } else {
                returnVal = toHex(bytes);
            }
        } catch (NoSuchAlgorithmException e) {

        }
        return returnVal;
    }

    /**
     * The width goes through StringAppender.appendValue and the height is then appended directly,
     * both in pixels of the default display.
     */
    public static String getScreenSize(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        Context applicationContext = context.getApplicationContext();
        WindowManager windowManager = (WindowManager) applicationContext.getSystemService(StringDecoder.decode(""));

        windowManager.getDefaultDisplay().getMetrics(metrics);

        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        StringBuilder builder = new StringBuilder();
        StringAppender.appendValue(builder, screenWidth, "");

        return builder.append(screenHeight).toString();
    }

    /**
     * Never returns null: unparsable or null input gives an empty JSONObject.
     */
    public static JSONObject toJsonObject(String value) {
        JSONObject object;
        try {
            object = new JSONObject(value);
        } catch (Throwable error) {
            object = new JSONObject();
        }

        return object;
    }

    /**
     * Formats the URI's authority and path into a decoded template; any failure is logged and the
     * decoded default message is kept.
     */
    public static String describeUri(final String packageLabel) {
        String msg = StringDecoder.decode("");
        try {
            Uri uri = Uri.parse(packageLabel);
            String host = uri.getAuthority();
            String path = uri.getPath();
            msg = String.format(StringDecoder.decode(""), host, path);
        } catch (final Throwable t) {
            LogUtil.logError(t);
        }
        return msg;
    }


    /**
     * Returns true only when the target package is installed with a version code below 99; a
     * missing package or a lookup error gives false.
     */
    public static boolean isVersionBelowMinimum(Context context) {
        try {
            final PackageManager pm = context.getPackageManager();
            final PackageInfo packInfo = pm.getPackageInfo(getTargetPackage(), PackageManager.GET_META_DATA);
            if (packInfo == null) {
                return false;
            }
            if (packInfo.versionCode < 99) return true;
        } catch (final Throwable t) {
            LogUtil.logError(t);
        }
        return false;
    }

}
