// Stand-in for the UTDID SDK's unmasking of its hidden key bytes (com.ta.utdid2.core.util): hidden keys
// stay hidden, so the bytes are handed back as they are.
package com.ta.utdid2.core.util;

public class AdErrorCodes {

    public static byte[] unmaskKey(byte[] masked) {
        return masked;
    }
}
