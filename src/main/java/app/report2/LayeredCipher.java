package app.report2;

import java.io.ByteArrayOutputStream;
import java.security.PublicKey;
import java.security.SecureRandom;

import javax.crypto.Cipher;

/**
 * Encrypts the payload with a fresh AES key (CBC, the SDK's embedded IV) and puts that key, RSA-encrypted
 * with the SDK's certificate key and length-prefixed, in front. Without the key (hidden) nothing is sent.
 */
public final class LayeredCipher extends DataTransform {
    public LayeredCipher(DataTransform next) {
        super(next);
    }

    @Override
    protected byte[] process(byte[] data) throws Exception {
        PublicKey publicKey = Codec.loadPublicKey();
        if (publicKey == null) {
            return null;
        }
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        byte[] body = CipherUtil.encrypt(key, data, Codec.decodeEmbeddedBytes());
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] wrappedKey = rsa.doFinal(key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(Codec.intToTwoBytes(wrappedKey.length));
        out.write(wrappedKey);
        out.write(body);
        return out.toByteArray();
    }
}
