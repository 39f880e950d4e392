package app.report2;

/** XXTEA block encryption (little-endian words, no length word) of the request signature headers. */
public final class XxteaCipher {
    private static final int DELTA = 0x9E3779B9;

    private XxteaCipher() {
    }

    public static byte[] encrypt(byte[] data, byte[] key) {
        if (data == null || data.length == 0) {
            return data;
        }
        int[] v = toInts(data);
        int[] k = toInts(java.util.Arrays.copyOf(key == null ? new byte[0] : key, 16));
        int n = v.length;
        if (n >= 2) {
            int z = v[n - 1], y, sum = 0, e, p;
            int q = 6 + 52 / n;
            while (q-- > 0) {
                sum += DELTA;
                e = (sum >>> 2) & 3;
                for (p = 0; p < n - 1; p++) {
                    y = v[p + 1];
                    z = v[p] += (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((sum ^ y) + (k[(p & 3) ^ e] ^ z));
                }
                y = v[0];
                z = v[n - 1] += (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((sum ^ y) + (k[(p & 3) ^ e] ^ z));
            }
        }
        byte[] out = new byte[n * 4];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) (v[i >>> 2] >>> ((i & 3) << 3));
        }
        return out;
    }

    private static int[] toInts(byte[] data) {
        int[] result = new int[(data.length + 3) >>> 2];
        for (int i = 0; i < data.length; i++) {
            result[i >>> 2] |= (data[i] & 0xff) << ((i & 3) << 3);
        }
        return result;
    }
}
