package app.crypto;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import ads.AppUtils;

/**
 * AES/CBC with the key's bytes and the IV that {@link AppUtils#generateCipherIv} derives for the cipher.
 */
public final class AesCipher {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static byte[] encrypt(String key, byte[] data, String seed) throws Exception {
        return run(Cipher.ENCRYPT_MODE, key, data, seed);
    }

    public static byte[] decrypt(String key, byte[] data, String seed) throws Exception {
        return run(Cipher.DECRYPT_MODE, key, data, seed);
    }

    private static byte[] run(int mode, String key, byte[] data, String seed) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
        cipher.init(mode, keySpec, new IvParameterSpec(AppUtils.generateCipherIv(cipher, seed)));
        return cipher.doFinal(data);
    }
}
