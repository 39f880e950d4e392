/*
 * Encrypts and decrypts byte arrays with a javax.crypto Cipher. The transformation and key
 * algorithm names come from StringDecoder, the key is the bytes of a string, and one IV object is
 * built once in the static block and shared by both directions. Each call to encrypt or decrypt
 * builds its own key spec and Cipher, so apart from the IV no cipher state carries from one call
 * to the next. Any checked crypto or charset failure is logged through Log2 and returned as null,
 * not thrown.
 */
package com.efs.sdk.base.core.util.crypto;

import app.crypto2.StringDecoder;
import com.efs.sdk.base.core.util.Log2;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {
    /**
     * Encrypt and decrypt must use the same IV for a round trip to give back the input; both read
     * this one field.
     */
    private static final IvParameterSpec iv;

    static {
        // All-zero IV.
        byte[] bytes = new byte[16];
        iv = new IvParameterSpec(bytes);
    }

    /**
     * Returns the recovered bytes, or null when the Cipher cannot be created or initialised or
     * doFinal rejects the input, for example with a padding or block-size error.
     */
    public static byte[] decrypt(byte[] data, String key) {
        try {
            // A null key throws NullPointerException inside keySpec, which is not among the caught
            // types, so it reaches the caller.
            SecretKeySpec keySpec = keySpec(key);
            Cipher cipher = Cipher.getInstance(StringDecoder.decode(""));
            cipher.init(
                    Cipher.DECRYPT_MODE,
                    keySpec,
                    iv
            );
            // doFinal handles the whole array in one step, so the full ciphertext must be passed
            // in a single call.
            return cipher.doFinal(data);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException
                | IllegalBlockSizeException | BadPaddingException
                | InvalidAlgorithmParameterException e) {
            Log2.error(StringDecoder.decode(""), StringDecoder.decode(""), e);
            return null;
        }
    }

    /**
     * Mirrors decrypt in ENCRYPT_MODE with the same key derivation and IV, so output from here
     * decrypts with the same key string.
     */
    public static byte[] encrypt(byte[] data, String key) {
        try {
            SecretKeySpec keySpec = keySpec(key);
            Cipher cipher = Cipher.getInstance(StringDecoder.decode(""));
            cipher.init(
                    Cipher.ENCRYPT_MODE,
                    keySpec,
                    iv
            );
            return cipher.doFinal(data);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException
                | IllegalBlockSizeException | BadPaddingException
                | InvalidAlgorithmParameterException e) {
            Log2.error(StringDecoder.decode(""), StringDecoder.decode(""), e);
            return null;
        }
    }

    /**
     * key.getBytes() uses the default charset, and its byte count is the key length. A length the
     * algorithm rejects surfaces as InvalidKeyException in the callers, so they return null.
     */
    private static SecretKeySpec keySpec(String key) {
        return new SecretKeySpec(
                key.getBytes(),
                StringDecoder.decode("")
        );
    }

    /**
     * A null text throws NullPointerException. An unsupported charset name is logged, and the
     * method returns null without calling encrypt.
     */
    public static byte[] encryptString(String text, String key) {
        try {
            return encrypt(text.getBytes(StringDecoder.decode("")), key);
        } catch (UnsupportedEncodingException e) {
            Log2.error(StringDecoder.decode(""), StringDecoder.decode(""), e);
            return null;
        }
    }

}
