/*
 * Small helpers for the journal-based cache: two shared charsets, closing without checked errors,
 * and recursive emptying of a directory.
 */
package com.kwad.sdk.core.diskcache.journal;

import app.crypto2.StringDecoder;
import app.text.StringAppender;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

public final class DiskUtils {
    public static final Charset primaryCharset = Charset.forName(StringDecoder.decode(""));
    public static final Charset secondaryCharset = Charset.forName(StringDecoder.decode(""));

    /**
     * RuntimeExceptions are rethrown so programming errors still surface; only checked exceptions
     * from close are dropped.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException rethrown) {
                throw rethrown;
            } catch (Exception ignored) {
            }
        }
    }

    // Deletes everything inside dir, recursing into subdirectories
    public static void deleteContents(File dir) throws IOException {
        // listFiles returns null when dir is not a directory or cannot be read. That case is
        // reported as an IOException rather than treated as an empty directory.
        File[] files = dir.listFiles();
        if (files == null) {
            throw new IOException(StringAppender.append("", new StringBuilder(), dir));
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Subdirectories are emptied first because File.delete fails on a directory that
                // is not empty. dir itself is kept.
                deleteContents(file);
            }
            if (!file.delete()) {
                throw new IOException(StringAppender.append("", new StringBuilder(), file));
            }
        }
    }
}
