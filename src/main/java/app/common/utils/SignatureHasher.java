/*
 * Looks up a package's signing certificates through the PackageManager and turns the first one
 * into a lowercase hex digest with the configured algorithm. A hash is produced only when the
 * caller's sPre equals that algorithm name. Returns null when the package can't be found or sPre
 * doesn't match.
 */
package app.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import app.common.TextCodec;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureHasher {
    /**
     * Digest algorithm name; sPre must equal it exactly for any hash to be computed.
     */
    public static final String algorithm = TextCodec.decode("");

    // Hex digest of the package's first signature; only computed when sPre names the configured algorithm.
    public static String getSignatureHash(Context context, String packageName, String sPre) {
        PackageInfo packageInfo = null;
        try {
            packageInfo =
                    context.getPackageManager()
                            .getPackageInfo(
                                    packageName,
                                    PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A missing package is caught above and leaves packageInfo null, so null is returned here.
        if (packageInfo == null) {
            return null;
        }
        Signature[] sign = packageInfo.signatures;
        String str = null;

        for (Signature signature : sign) {
            // The check does not depend on the signature, so either the first signature is hashed
            // and the loop breaks, or none is and str stays null.
            if (algorithm.equals(sPre)) {
                byte[] rawSignature = signature.toByteArray();

                // str starts as the decoded default, which is returned unchanged if the algorithm
                // is unavailable.
                str = TextCodec.decode("");
                try {
                    MessageDigest md = MessageDigest.getInstance(algorithm);
                    if (md != null) {
                        byte[] by = md.digest(rawSignature);

                        StringBuilder result = new StringBuilder();
                        for (byte b : by) {
                            // OR-ing with 0x100 always yields three hex digits, so substring(1, 3)
                            // keeps a zero-padded pair; e.g. byte 0x0a gives "10a", then "0a".
                            result.append(Integer.toHexString(0x100 | (b & 0xff))
                                    .substring(1, 3));
                        }
                        str = result.toString();
                    }
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        return str;
    }
}
