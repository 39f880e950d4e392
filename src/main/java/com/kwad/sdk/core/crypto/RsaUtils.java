/*
 * Encrypts and decrypts RSA data of any length by splitting it into blocks sized from the key
 * modulus. Encryption takes a Base64 X.509 public key and decryption a Base64 PKCS#8 private key.
 * Each block goes through its own doFinal and the results are concatenated. Key parsing and cipher
 * setup throw checked exceptions, while errors inside the block loop are swallowed and produce
 * null.
 */
package com.kwad.sdk.core.crypto;

import java.util.Base64;
import app.crypto2.StringDecoder;
import com.kwad.sdk.core.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

public class RsaUtils {

    /**
     * Uses modulus bytes minus 11, the PKCS#1 v1.5 padding overhead, e.g. 2048 bits gives 256 - 11
     * = 245. If getKeySpec fails, 117 is kept, the value for a 1024-bit key.
     */
    private static int getEncryptBlockSize(KeyFactory keyFactory, Key key) {
        int blocksize = 117;
        try {
            RSAPublicKeySpec priKey = keyFactory.getKeySpec(key, RSAPublicKeySpec.class);
            int keySize = priKey.getModulus().bitLength();
            blocksize = keySize / 8 - 11;
        } catch (Exception e) {
        }
        return blocksize;
    }

    public static byte[] rsaEncrypt(byte[] input, String publicKeyContent) throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, NoSuchPaddingException {
        return rsaEncryptWithTransformation(input, publicKeyContent, StringDecoder.decode(""));
    }

    /**
     * Example with a 2048-bit key and 300 input bytes: the first pass encrypts bytes 0 to 244, and
     * offSet becomes 245. The second pass encrypts the last 55 bytes, and offSet becomes 490,
     * which ends the loop. The output is 2 × 256 = 512 bytes. Empty input skips the loop and
     * returns an empty array, while null input throws before the try.
     */
    public static byte[] rsaEncryptWithTransformation(byte[] input, String publicKeyContent, String transformation)
            throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        byte[] pubKey = Base64.getDecoder().decode(publicKeyContent);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(pubKey);

        KeyFactory keyFactory = KeyFactory.getInstance(StringDecoder.decode(""));
        Key publicKey = keyFactory.generatePublic(x509KeySpec);

        final Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        int blocksize = getEncryptBlockSize(keyFactory, publicKey);
        ByteArrayOutputStream baos = null;
        int inputLen = input.length;
        int offSet = 0;
        int i = 0;
        byte[] cache;
        byte[] result = null;
        try {
            baos = new ByteArrayOutputStream();
            while (inputLen - offSet > 0) {
                if (inputLen - offSet > blocksize) {
                    cache = cipher.doFinal(input, offSet, blocksize);
                } else {
                    cache = cipher.doFinal(input, offSet, inputLen - offSet);
                }
                baos.write(cache);
                i++;
                // Multiplying by i gives the same offset as adding blocksize, since every block
                // but the last is exactly blocksize long.
                offSet = i * blocksize;
            }
            result = baos.toByteArray();
        } catch (Exception e) {
            Logger.logError(e);
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (Exception e) {
                    Logger.logError(e);
                }
            }
        }

        return result;
    }

    /**
     * Uses the full modulus length in bytes, e.g. 2048 bits gives 256, falling back to 128 for a
     * 1024-bit key. Ciphertext must be a whole number of such blocks.
     */
    private static int getDecryptBlockSize(KeyFactory keyFactory, Key key) {
        int blocksize = 128;
        try {
            RSAPrivateKeySpec priKey = keyFactory.getKeySpec(key, RSAPrivateKeySpec.class);
            int keySize = priKey.getModulus().bitLength();
            blocksize = keySize / 8;
        } catch (Exception e) {
        }
        return blocksize;
    }

    /**
     * When rsaDecrypt returns null, constructing the String throws NullPointerException, so
     * callers see an exception rather than null.
     */
    public static String rsaDecryptString(byte[] info, String privateKeyContent) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        return new String(rsaDecrypt(info, privateKeyContent, StringDecoder.decode("")), StringDecoder.decode(""));
    }

    public static byte[] rsaDecrypt(byte[] info, String privateKeyContent, String transformation) throws InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        byte[] priKey = Base64.getDecoder().decode(privateKeyContent);
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(priKey);

        KeyFactory keyFactory = KeyFactory.getInstance(StringDecoder.decode(""));
        Key privateKey = keyFactory.generatePrivate(pkcs8KeySpec);
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        int blocksize = getDecryptBlockSize(keyFactory, privateKey);

        ByteArrayOutputStream baos = null;

        int inputLen = info.length;
        int offSet = 0;
        int i = 0;
        byte[] cache;
        byte[] result = null;
        try {
            baos = new ByteArrayOutputStream();
            // A trailing partial block or a wrong key makes doFinal throw. The catch leaves result
            // null.
            while (inputLen - offSet > 0) {
                if (inputLen - offSet > blocksize) {
                    cache = cipher.doFinal(info, offSet, blocksize);
                } else {
                    cache = cipher.doFinal(info, offSet, inputLen - offSet);
                }
                baos.write(cache);
                i++;
                offSet = i * blocksize;
            }

            result = baos.toByteArray();
        } catch (Exception e) {
            // 解密失败时返回 null
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (Exception e) {
                    Logger.logError(e);
                }
            }
        }
        return result;
    }
}
