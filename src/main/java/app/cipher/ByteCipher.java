package app.cipher;

/**
 * Stand-in for the string-hiding cipher behind {@link app.crypto2.StringDecoder}: it leaves the
 * bytes as they are (no key, no decoding).
 */
public final class ByteCipher {

    public static void transform(byte[] data, String key) {
    }
}
