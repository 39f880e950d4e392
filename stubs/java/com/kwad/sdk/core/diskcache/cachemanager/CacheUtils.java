// Stand-in for the KS ad SDK's disk cache helpers: argument checks, quiet close, and a file-safe key (MD5 hex) for a URL.
package com.kwad.sdk.core.diskcache.cachemanager;

import com.kwad.sdk.utils.FileNameUtils;

import java.io.Closeable;

public class CacheUtils {
    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static String toKey(String url) {
        return FileNameUtils.getName(url);
    }
}
