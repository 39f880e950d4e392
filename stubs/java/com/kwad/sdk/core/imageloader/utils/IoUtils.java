// Stand-in for the KS ad SDK image loader's quiet close.
package com.kwad.sdk.core.imageloader.utils;

import java.io.Closeable;

public class IoUtils {
    public static void closeSilently(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
