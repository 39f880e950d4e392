package app.crypto;

import android.util.Base64;

/**
 * Base64 without line breaks, for values kept in preferences.
 */
public final class Base64Codec {
    public static String encodeBase64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decodeBase64(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
