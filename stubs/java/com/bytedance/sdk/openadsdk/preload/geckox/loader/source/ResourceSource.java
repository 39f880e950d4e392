package com.bytedance.sdk.openadsdk.preload.geckox.loader.source;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

// Stand-in for the TT ad SDK's ResourceSource (not in the first commit): resources of one version
// directory, opened by key.
public abstract class ResourceSource {

    private final File dir;

    public ResourceSource(File dir) {
        this.dir = dir;
    }

    public abstract InputStream openStream(File dir, String key) throws IOException;

    public abstract boolean contains(File dir, String key) throws IOException;

    public boolean exists(String key) throws IOException {
        return contains(dir, key);
    }

    public InputStream getInputStream(String key) throws IOException {
        return openStream(dir, key);
    }
}
