// Stand-in for the KS ad SDK crash module's quiet close.
package com.kwad.sdk.crash.utils;

import java.io.Closeable;

public class IoUtils2 {
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
