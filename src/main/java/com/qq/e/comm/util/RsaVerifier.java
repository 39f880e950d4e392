/*
 * Holds one lazily built verifier whose public key is parsed once, at construction, from a decoded
 * Base64 string; if parsing fails the instance still exists but is marked unavailable. verify
 * Base64-decodes the given string, decrypts it with that public key through a Cipher, trims the
 * text and compares it with a reference value. verifyPlain hashes plain text with Md5Util first
 * and compares against that hash. Decryption failures are logged and end as a false result rather
 * than an exception.
 */
package com.qq.e.comm.util;

import android.util.Base64;

import app.crypto2.StringDecoder;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaVerifier {

    /**
     * The JVM initializes this nested class only on first access to INSTANCE, so getInstance
     * builds the verifier lazily, exactly once, with class initialization providing thread safety.
     */
    public static final class Holder {
        public static final RsaVerifier INSTANCE = new RsaVerifier((byte) 0);
    }

    public static RsaVerifier getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * True only when parsePublicKey returned without throwing; verify refuses to run while it is
     * false.
     */
    public final boolean available;
    public PublicKey publicKey;

    public RsaVerifier(byte unused) {
        boolean tempAvail;
        // Catching Throwable keeps any failure (decoding, Base64, key parsing) from escaping the
        // constructor, which would otherwise break Holder's static initialization and make every
        // getInstance call throw.
        try {
            publicKey = parsePublicKey(StringDecoder.decode(""));
            tempAvail = true;
        } catch (Throwable e) {
            tempAvail = false;
        }

        available = tempAvail;
    }

    /**
     * Same steps as the byte constructor, whose parameter only gives it a distinct signature.
     */
    public RsaVerifier() {
        boolean tempAvail;
        try {
            publicKey = parsePublicKey(StringDecoder.decode(""));
            tempAvail = true;
        } catch (Throwable e) {
            tempAvail = false;
        }

        available = tempAvail;
    }

    /**
     * Decodes Base64 with DEFAULT flags, wraps the bytes as an X.509 SubjectPublicKeyInfo spec and
     * asks the KeyFactory for the decoded algorithm to build the key; the three caught failures
     * are rethrown as a plain Exception with a decoded message, while Base64's
     * IllegalArgumentException propagates as is.
     */
    public static PublicKey parsePublicKey(String encoded) throws Exception {
        PublicKey publicKey;
        try {
            byte[] buffer = Base64.decode(encoded, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance(StringDecoder.decode(""));
            KeySpec keySpec = new X509EncodedKeySpec(buffer);
            publicKey = keyFactory.generatePublic(keySpec);
        } catch (NoSuchAlgorithmException e) {
            throw new Exception(StringDecoder.decode(""));
        } catch (InvalidKeySpecException e) {
            throw new Exception(StringDecoder.decode(""));
        } catch (NullPointerException e) {
            throw new Exception(StringDecoder.decode(""));
        }
        return publicKey;
    }

    /**
     *  用公钥解密后与参考值比较；公钥不可用时不通过
     */
    public final boolean verify(final String encryptedString, String validatedReference) {

        // Checked first, so an empty reference yields false even when the key loaded.
        if (StringUtil.isEmpty(validatedReference)) {
            return false;
        }
        if (!this.available) {
            return false;
        }
        String decryptedString = null;
        if (this.publicKey != null) {
            // This decode sits outside the try, so a malformed Base64 input throws
            // IllegalArgumentException out of verify instead of returning false.
            byte[] encoded = Base64.decode(encryptedString, Base64.DEFAULT);
            byte[] decryptedContent = null;
            try {
                Cipher cipher = Cipher.getInstance(StringDecoder.decode(""));

                // Decrypting with the public key recovers data that was encrypted with the
                // matching private key, which is what makes this a signature-style check.
                cipher.init(Cipher.DECRYPT_MODE, publicKey);
                decryptedContent = cipher.doFinal(encoded);
                decryptedString = new String(decryptedContent, StringDecoder.decode("")).trim();
            } catch (Throwable e) {
                GDTLogger.e(StringDecoder.decode(""), e);
            }
        }
        // String.equals is case-sensitive: a reference of "abc" against decrypted "ABC" gives
        // false.
        boolean result = validatedReference.equals(decryptedString);
        GDTLogger.d(new StringBuilder(StringDecoder.decode("")).append(result)
                .append(StringDecoder.decode("")).append(validatedReference)
                .append(StringDecoder.decode("")).append(decryptedString)
                .toString());
        return result;
    }

    /**
     * The caller's text is hashed before comparison, so the encrypted value must hold that hash in
     * the same form Md5Util produces.
     */
    public final boolean verifyPlain(String encryptedString, String plainString) {
        return verify(encryptedString, Md5Util.encode(plainString));
    }

}
