// Stand-in for the KS ad SDK's string helper.
package com.kwad.sdk.utils;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
