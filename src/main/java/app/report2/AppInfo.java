package app.report2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.security.MessageDigest;

/** The host app as the location SDK names it: package, signing-certificate digest, key. */
public final class AppInfo {
    public static String defaultKey = "";
    private static String signatureHash;

    private AppInfo() {
    }

    public static String getPackageName(Context context) {
        return context == null ? "" : context.getPackageName();
    }

    /** The app key set in Config, else the default one. */
    public static String getAppKey(Context context) {
        return TextUtils.isEmpty(Config.appKey) ? defaultKey : Config.appKey;
    }

    /** Hex SHA-1 of the first signing certificate, with the package name. */
    public static String getIdentity(Context context) {
        return getSignatureHash(context) + ";" + getPackageName(context);
    }

    @SuppressWarnings("deprecation")
    public static String getSignatureHash(Context context) {
        if (signatureHash != null) {
            return signatureHash;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            byte[] digest = MessageDigest.getInstance("SHA1").digest(info.signatures[0].toByteArray());
            signatureHash = Codec.bytesToHex(digest);
            return signatureHash;
        } catch (Throwable e) {
            return "";
        }
    }
}
