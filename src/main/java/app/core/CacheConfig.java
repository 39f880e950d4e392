package app.core;

import java.io.File;

/** The image loader's cache sizes and folder. */
public class CacheConfig {
    public final int memorySize;
    public final long diskSize;
    public final File directory;

    public CacheConfig(int memorySize, long diskSize, File directory) {
        this.memorySize = memorySize;
        this.diskSize = diskSize;
        this.directory = directory;
    }
}
