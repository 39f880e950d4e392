/*
 * Turns an encoded string into text: decode base64-decodes it via ViewUtils, transforms the bytes
 * in place with ByteCipher.transform, and builds a String in the named charset.
 */
package app.crypto2;

import app.cipher.ByteCipher;
import app.common.ViewUtils;

import java.io.UnsupportedEncodingException;

public class StringDecoder {

    public final static ByteCipher decoder;

    static {
        decoder = new ByteCipher();
    }

    public static String decode(String base64) {
        try {
            byte[] base64Bytes = ViewUtils.decodeBase64(base64, 2);
            ByteCipher.transform(base64Bytes, "");
            return new String(base64Bytes, "");

        } catch (UnsupportedEncodingException uee) {
            // If that charset is unsupported, the bytes are decoded and transformed again and read
            // with the platform default charset.
            byte[] base64Bytes = ViewUtils.decodeBase64(base64, 2);
            ByteCipher.transform(base64Bytes, "");
            return new String(base64Bytes);
        }
    }

    /** The same decoding under the name some download-engine callers use. */
    public static String client(String base64) {
        return decode(base64);
    }
}
