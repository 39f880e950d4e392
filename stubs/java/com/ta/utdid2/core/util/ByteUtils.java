// Stand-in for the UTDID SDK's int-to-bytes helper (com.ta.utdid2.core.util): four bytes, high byte first.
package com.ta.utdid2.core.util;

public class ByteUtils {

    public static byte[] getBytes(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }
}
