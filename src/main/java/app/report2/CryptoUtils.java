package app.report2;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** MD5 digests and the AES of the offline location cache's rows. */
public final class CryptoUtils {
    public static final char[] hexDigits = "0123456789abcdef".toCharArray();

    private CryptoUtils() {
    }

    public static String digest(byte[] data) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(data);
            char[] out = new char[hash.length * 2];
            for (int i = 0; i < hash.length; i++) {
                out[i * 2] = hexDigits[(hash[i] >> 4) & 0xf];
                out[i * 2 + 1] = hexDigits[hash[i] & 0xf];
            }
            return new String(out);
        } catch (Exception e) {
            return "";
        }
    }

    /** A cache key from a name and the app's identity. */
    public static String deriveKey(String name, String identity) {
        return digest((name + identity).getBytes());
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] raw = new byte[16];
        byte[] keyBytes = digest(key.getBytes()).getBytes();
        System.arraycopy(keyBytes, 0, raw, 0, 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(raw, "AES"));
        return cipher;
    }

    public static byte[] encrypt(byte[] data, String key) throws Exception {
        return cipher(Cipher.ENCRYPT_MODE, key).doFinal(data);
    }

    public static byte[] decrypt(byte[] data, String key) throws Exception {
        return cipher(Cipher.DECRYPT_MODE, key).doFinal(data);
    }
}
