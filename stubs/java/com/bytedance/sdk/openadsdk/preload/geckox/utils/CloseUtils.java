package com.bytedance.sdk.openadsdk.preload.geckox.utils;

import java.io.Closeable;

// Stand-in for the TT ad SDK's CloseUtils (not in the first commit): closes quietly.
public class CloseUtils {

    public static void close(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }

    public static void close(android.database.Cursor cursor) {
        if (cursor != null) cursor.close();
    }
}
