/*
 * Hashes text with one shared MessageDigest and renders the resulting bytes as uppercase
 * hexadecimal. The digest is created once when the class loads. If the algorithm lookup fails, it
 * stays null and hashString returns an empty string instead of hashing.
 */
package com.bytedance.sdk.openadsdk.network.util;

import android.text.TextUtils;

import app.crypto2.StringDecoder;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {
    private static final MessageDigest digest = createDigest();
    private static final char[] HEX_DIGITS;

    static {
        HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    }

    private DigestUtils() {
    }

    private static MessageDigest createDigest() {
        try {
            return MessageDigest.getInstance(StringDecoder.decode(""));
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    public static String hashString(String text) {
        if (digest != null && !TextUtils.isEmpty(text)) {
            byte[] strBytes = text.getBytes(NetworkUtils.charset);
            // A MessageDigest keeps internal state between calls, so the shared instance is locked
            // on the class while digest() runs and resets it.
            synchronized (DigestUtils.class) {
                byte[] hashBytes = digest.digest(strBytes);
                return toHexString(hashBytes);
            }
        }

        return "";
    }

    public static String toHexString(byte[] digestBytes) {
        if (digestBytes != null && digestBytes.length != 0) {
            // Each byte yields two characters, so the buffer is twice the input length. For byte
            // 0x3C, (b & 240) >> 4 gives 3 and b & 15 gives 12, producing "3C". Masking before the
            // shift also clears the sign bits that negative bytes would otherwise carry.
            char[] toDigits = new char[digestBytes.length << 1];
            int i = 0;

            for (byte b : digestBytes) {
                toDigits[i++] = HEX_DIGITS[(b & 240) >> 4];
                toDigits[i++] = HEX_DIGITS[b & 15];
            }

            return new String(toDigits);
        } else {
            return null;
        }
    }
}
