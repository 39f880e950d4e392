package app.report2;

/**
 * The location SDK's table of hidden byte strings (setting and property names). The table itself is
 * hidden and not in the code: every segment is empty.
 */
public final class EncodedBytes {
    private EncodedBytes() {
    }

    public static byte[] segment(int index) {
        return new byte[0];
    }
}
