/*
 * ResourceSource chosen by ResourceCache when the version directory holds the expected single file
 * rather than the subdirectory. Both overrides resolve key on its own, not against dir, into a
 * canonical path. getCanonicalPath may throw IOException, which reaches the caller.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.loader.source;

import com.bytedance.sdk.openadsdk.preload.geckox.log.GeckoLogger;

import app.crypto2.StringDecoder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class FileSource extends ResourceSource {

    public FileSource(File dir) {
        super(dir);
    }

    @Override
    public InputStream openStream(File dir, String key) throws IOException {
        File file = new File(key);
        String path = file.getCanonicalPath();

        GeckoLogger.debug(StringDecoder.decode(""), StringDecoder.decode(""), path);

        return null;
    }

    @Override
    public boolean contains(File dir, String key) throws IOException {
        File file = new File(key);
        String path = file.getCanonicalPath();
        return false;
    }
}
