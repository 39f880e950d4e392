package device.identifiers;

import android.content.Context;
import android.os.Environment;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import java.io.File;
import java.util.List;

/**
 * Helpers of the device-identity cache: RC4 of the shared cache entries, the SIM serials and the
 * storage folder the cache file sits in.
 */
public final class DeviceUtils {
    public static final int zeroValue = 0;

    private DeviceUtils() {
    }

    /** RC4 of {@code data} under {@code key} (encrypting and decrypting are the same step). */
    public static byte[] encrypt(byte[] data, byte[] key) {
        if (key.length == 0) {
            // no key to set the cipher up with: the bytes stay as they are
            return data.clone();
        }
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (key[i % key.length] & 0xff)) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        byte[] out = new byte[data.length];
        for (int n = 0, i = 0, j = 0; n < data.length; n++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            out[n] = (byte) (data[n] ^ s[(s[i] + s[j]) & 0xff]);
        }
        return out;
    }

    /** RC4 of a value read back; fails on missing input. */
    public static byte[] rc4Checked(byte[] data, byte[] key) {
        if (data == null || key == null) {
            throw new IllegalArgumentException();
        }
        return encrypt(data, key);
    }

    /** RC4 of a value to store; missing input gives an empty result. */
    public static byte[] rc4Safe(byte[] data, byte[] key) {
        if (data == null || key == null) {
            return new byte[0];
        }
        return encrypt(data, key);
    }

    /** The ICC ids of the first two active SIMs ("" for an empty slot). */
    public static String[] getSimSerials(Context context) {
        String[] serials = {"", ""};
        SubscriptionManager manager = context.getSystemService(SubscriptionManager.class);
        List<SubscriptionInfo> infos = manager == null ? null : manager.getActiveSubscriptionInfoList();
        if (infos != null) {
            for (int i = 0; i < infos.size() && i < serials.length; i++) {
                String iccId = infos.get(i).getIccId();
                serials[i] = iccId == null ? "" : iccId;
            }
        }
        return serials;
    }

    /** The shared storage root, or the app's own external folder when {@code appOwned}. */
    public static String getExternalStoragePath(Context context, boolean appOwned) {
        File dir = appOwned ? context.getExternalFilesDir(null) : Environment.getExternalStorageDirectory();
        return dir == null ? "" : dir.getPath();
    }
}
