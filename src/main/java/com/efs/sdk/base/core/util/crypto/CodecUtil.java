/*
 * Provides string codecs: URL-safe Base64 without padding or line breaks, a message digest
 * rendered as a formatted number, and URL encoding. Each method stands alone and keeps no state.
 * Failures are logged through Log2 and turn into an empty string.
 */
package com.efs.sdk.base.core.util.crypto;

import android.util.Base64;

import app.crypto2.StringDecoder;
import com.efs.sdk.base.core.util.Log2;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public final class CodecUtil {

    public static String base64Encode(byte[] source) {
        // NO_WRAP keeps the output on one line, NO_PADDING drops the trailing '=' and URL_SAFE
        // uses '-' and '_' for '+' and '/'. For example, 1 input byte becomes 2 characters instead
        // of "xx==". base64Decode uses the same flags, so it accepts this output.
        return new String(Base64.encode(source, Base64.NO_WRAP | Base64.NO_PADDING | Base64.URL_SAFE));
    }

    public static String base64Decode(byte[] source) {
        try {
            // The decoded bytes become a String in the default charset. Any Throwable, including
            // malformed input, yields "".
            return new String(Base64.decode(source, Base64.NO_WRAP | Base64.NO_PADDING | Base64.URL_SAFE));
        } catch (Throwable e) {
            Log2.error(StringDecoder.decode(""), StringDecoder.decode(""), e);
            return "";
        }
    }

    public static String hash(String source) {
        String result = "";
        // Null or empty input returns "" without computing a digest.
        if (source == null || source.length() <= 0) {
            return result;
        }
        try {
            MessageDigest instance = MessageDigest.getInstance(StringDecoder.decode(""));
            byte[] digest = instance.digest(source.getBytes());
            // The signum 1 treats the digest as unsigned, so a first byte of 0x80 cannot make the
            // number negative. Leading zero bytes are lost in the number, so any fixed width can
            // only come from the format string.
            BigInteger bigInteger = new BigInteger(1, digest);
            // A fixed Locale keeps the formatted digits independent of the device locale.
            return String.format(Locale.CHINA, StringDecoder.decode(""), bigInteger);
        } catch (NoSuchAlgorithmException e) {
            Log2.error(StringDecoder.decode(""), StringDecoder.decode(""), e);
            return result;
        }
    }

    public static String hash(byte[] source) {
        // The bytes become a String in the default charset before hashing. An empty array reaches
        // hash(String) and returns "".
        return source == null ? "" : hash(new String(source));
    }

    public static String urlEncode(String source) {
        try {
            // An unsupported charset name is logged and yields "" instead of an exception.
            return URLEncoder.encode(source, StringDecoder.decode(""));
        } catch (UnsupportedEncodingException e) {
            Log2.error(StringDecoder.decode(""), StringDecoder.decode(""), e);
            return "";
        }
    }
}
