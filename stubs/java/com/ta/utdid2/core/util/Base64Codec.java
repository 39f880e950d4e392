// Stand-in for the UTDID SDK's Base64 helper (com.ta.utdid2.core.util), handed on to android.util.Base64.
package com.ta.utdid2.core.util;

import android.util.Base64;

public class Base64Codec {

    public static String encodeToString(byte[] input, int flags) {
        return Base64.encodeToString(input, flags);
    }
}
