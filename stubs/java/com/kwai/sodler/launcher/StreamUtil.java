// Stand-in for the sodler launcher's quiet close.
package com.kwai.sodler.launcher;

import java.io.Closeable;

public class StreamUtil {
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
