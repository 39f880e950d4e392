/*
 * Converts a whole byte array to lowercase hex, two characters per byte, high nibble first.
 */
package app.device;

import app.crypto2.StringDecoder;

public class HexUtil {
    public static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Throws a NullPointerException if the array is null.
     */
    public static String bytesToHex(byte[] buf) {
        if (buf == null) {
            // A null array throws at once with a decoded message instead of failing later on the
            // length read.
            throw new NullPointerException(StringDecoder.decode(""));
        }
        int offset = 0;
        int length = buf.length;

        if (offset + length > buf.length) {
            throw new IndexOutOfBoundsException();
        }

        char[] charArray = new char[length * 2];

        int index = 0;
        int end = offset + length;
        for (int i = offset; i < end; i++) {
            // Masking with 0xff maps a negative byte into 0–255 before splitting it. For example,
            // byte -1 becomes 255 and then "ff", and byte 10 becomes "0a". An empty array gives
            // "".
            int val = buf[i] & 0xff;
            charArray[index++] = HEX_DIGITS[val >> 4];
            charArray[index++] = HEX_DIGITS[val & 0xf];
        }
        return new String(charArray, 0, index);
    }
}
