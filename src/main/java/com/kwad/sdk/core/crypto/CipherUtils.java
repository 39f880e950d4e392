/*
 * Provides GZIP compression and a symmetric cipher over byte arrays. compress and decompress wrap
 * in-memory streams around compressStream and decompressStream. symmetricEncrypt and
 * symmetricDecrypt both route to symmetricCipher with mode 1 (Cipher.ENCRYPT_MODE) or 2
 * (Cipher.DECRYPT_MODE). Cipher errors become an empty array, while compression errors propagate
 * as IOException.
 */
package com.kwad.sdk.core.crypto;

import app.crypto2.StringDecoder;
import com.kwad.sdk.core.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class CipherUtils {

    /**
     * Encodes the string key passed to symmetricDecrypt. Encryption takes raw key bytes, so the
     * caller must encode its key with the same charset for a round trip to work.
     */
    public static final Charset keyCharset = Charset.forName(StringDecoder.decode(""));

    /**
     * Reads in 1 KB chunks until end of input. finish writes the gzip trailer, and close also
     * closes out. The input stream is left open.
     */
    public static void compressStream(InputStream in, OutputStream out) throws IOException {
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        byte[] buffer = new byte[1024];
        int offset = -1;
        while ((offset = in.read(buffer, 0, buffer.length)) != -1) {
            gzip.write(buffer, 0, offset);
        }
        gzip.finish();
        gzip.flush();
        gzip.close();
    }

    public static byte[] symmetricDecrypt(String data, byte[] bArrEnc) {
        return symmetricCipher(data.getBytes(keyCharset), bArrEnc, 2);
    }

    /**
     * Flushing and closing the in-memory streams has no effect on the result. An empty array still
     * yields a valid gzip stream holding only header and trailer.
     */
    public static byte[] compress(byte[] b) throws IOException {
        ByteArrayInputStream bais = null;
        ByteArrayOutputStream baos = null;
        try {
            bais = new ByteArrayInputStream(b);
            baos = new ByteArrayOutputStream();
            compressStream(bais, baos);
            byte[] zipBytes = baos.toByteArray();
            baos.flush();
            baos.close();
            bais.close();
            return zipBytes;
        } catch (IOException e) {
            throw e;
        }
    }

    public static byte[] symmetricEncrypt(byte[] key, byte[] data) {
        return symmetricCipher(key, data, 1);
    }


    /**
     * A new Cipher per call means calls share no cipher state. A wrong key length, an unknown
     * algorithm or bad padding on decrypt is logged and yields a zero-length array, so callers can
     * only detect failure by the length.
     */
    private static byte[] symmetricCipher(byte[] key, byte[] data, int mode) {
        byte[] nRetm = new byte[0];
        try {
            // 初始化秘钥
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, StringDecoder.decode(""));
            // 生成Cipher对象
            Cipher cipher = Cipher.getInstance(StringDecoder.decode(""));
            cipher.init(mode, secretKeySpec);
            nRetm = cipher.doFinal(data);
        } catch (Exception e) {
            Logger.logError(e);
        }
        return nRetm;
    }

    public static void decompressStream(InputStream in, OutputStream out) throws IOException {
        // The GZIPInputStream constructor reads the header and throws IOException if the data is
        // not gzip. close also closes in, while out is left open.
        GZIPInputStream gzip = new GZIPInputStream(in);
        byte[] buffer = new byte[1024];
        int offset = -1;
        while ((offset = gzip.read(buffer, 0, buffer.length)) != -1) {
            out.write(buffer, 0, offset);
        }
        gzip.close();
    }

    /**
     * Truncated or non-gzip data throws IOException, which is passed on unchanged to the caller.
     */
    public static byte[] decompress(byte[] zipData) throws IOException {
        ByteArrayInputStream bais = null;
        ByteArrayOutputStream baos = null;
        try {
            bais = new ByteArrayInputStream(zipData);
            baos = new ByteArrayOutputStream();
            decompressStream(bais, baos);
            byte[] org = baos.toByteArray();
            baos.flush();
            baos.close();
            bais.close();
            return org;
        } catch (IOException e) {
            throw e;
        }
    }
}
