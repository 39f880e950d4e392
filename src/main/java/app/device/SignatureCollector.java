/*
 * Reads this app's own package signatures, hashes the bytes of the first one with MessageDigest,
 * and stores the hex digest in the info object. fillInfo returns true on every path, even when no
 * signature or digest is found.
 */
package app.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import app.crypto2.StringDecoder;

import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

public class SignatureCollector extends DeviceInfoCollector {
    public final Context context;

    public SignatureCollector(Context context) {
        super(true, false);
        this.context = context;
    }

    @Override
    public boolean fillInfo(JSONObject info) throws JSONException {
        PackageManager manager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            // If the package lookup throws, the error is logged and packageInfo stays null, so
            // nothing is added.
            packageInfo = manager.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
        } catch (Throwable e) {
            packageInfo = null;
            Logger.logException(e);
        }
        if (packageInfo != null) {
            Signature[] sigs = packageInfo.signatures;
            String sig;
            if (sigs != null && sigs.length > 0) {
                // Only the first signer is used. A missing array, a null entry, empty bytes or a
                // digest error all leave sig null, and then no key is written.
                Signature s = sigs[0];
                if (s != null) {
                    byte[] sb = s.toByteArray();
                    if (sb != null && sb.length != 0) {
                        try {
                            MessageDigest md = MessageDigest.getInstance(StringDecoder.decode(""));
                            md.update(sb);
                            sig = HexUtil.bytesToHex(md.digest());
                        } catch (Exception e) {
                            sig = null;
                        }
                    } else {
                        sig = null;
                    }
                }else {
                    sig = null;
                }
            }else {
                sig = null;
            }
            if (sig != null) {
                info.put(StringDecoder.decode(""), sig);
                return true;
            }
        }
        return true;
    }
}
