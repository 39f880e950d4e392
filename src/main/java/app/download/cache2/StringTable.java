package app.download.cache2;

/** The string pool of a binary XML chunk: offsets into UTF-16 data kept as little-endian ints. */
public class StringTable {
    public int[] stringOffsets;
    public int[] stringData;

    /** The string at index: a 16-bit length, then that many UTF-16 units. */
    public String getString(int index) {
        if (stringOffsets == null || index < 0 || index >= stringOffsets.length) return null;
        int offset = stringOffsets[index];
        int length = unitAt(offset);
        StringBuilder sb = new StringBuilder(length);
        for (int i = 1; i <= length; i++) {
            sb.append((char) unitAt(offset + i * 2));
        }
        return sb.toString();
    }

    private int unitAt(int byteOffset) {
        int value = stringData[byteOffset / 4];
        return (byteOffset % 4) == 0 ? (value & 0xFFFF) : (value >>> 16);
    }
}
