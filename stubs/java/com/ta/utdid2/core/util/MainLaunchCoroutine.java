// Stand-in for the UTDID SDK's string helpers (com.ta.utdid2.core.util): emptiness and the string hash.
package com.ta.utdid2.core.util;

public class MainLaunchCoroutine {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static int hash(String s) {
        return s == null ? 0 : s.hashCode();
    }
}
