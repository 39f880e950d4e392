/*
 * ResourceSource for versions whose files sit in a subdirectory of the version directory dir.
 * openStream maps a key to a file there, canonicalizes it, and refuses any key whose resolved path
 * leaves dir before it opens a FileInputStream. contains only reports whether the mapped file
 * exists.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.loader.source;

import com.bytedance.sdk.openadsdk.preload.geckox.log.GeckoLogger;

import app.crypto2.StringDecoder;
import app.text.StringAppender;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DirectorySource extends ResourceSource {

    //dir 是 一个版本的目录
    public DirectorySource(File dir) {
        super(dir);
    }

    @Override
    public InputStream openStream(File dir, String key) throws IOException {
        File file = new File(dir, StringAppender.appendAndGet(new StringBuilder(StringDecoder.decode("")), File.separator, key));
        String targetPath = file.getCanonicalPath();

        String sourcePath = dir.getCanonicalPath();
        // reject keys that resolve outside the version directory
        if (!targetPath.startsWith(sourcePath + File.separator)) {
            throw new IOException(StringDecoder.decode(""));
        }

        GeckoLogger.debug(StringDecoder.decode(""), StringDecoder.decode(""), file.getAbsolutePath());

        return new FileInputStream(file.getCanonicalFile());
    }

    @Override
    public boolean contains(File dir, String key) throws IOException {
        File file = new File(dir, StringAppender.appendAndGet(new StringBuilder(StringDecoder.decode("")), File.separator, key));
        return file.exists();
    }
}
