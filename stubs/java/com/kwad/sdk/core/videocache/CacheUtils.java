// Stand-in for the KS ad SDK's video cache argument checks.
package com.kwad.sdk.core.videocache;

public class CacheUtils {
    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    public static void checkAllNotNull(Object... values) {
        for (Object value : values) {
            checkNotNull(value);
        }
    }
}
