package com.bytedance.sdk.openadsdk.preload.geckox.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// Stand-in for the TT ad SDK's FileSizes (not in the first commit): sizes of package directories and the
// version directories (numeric names) of a channel.
public class FileSizes {

    public static Long getSize(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                Long size = getSize(child);
                if (size != null) total += size;
            }
        }
        return total;
    }

    public static List<Long> listVersions(File channelDir) {
        String[] names = channelDir == null ? null : channelDir.list();
        if (names == null) {
            return null;
        }
        List<Long> versions = new ArrayList<>();
        for (String name : names) {
            try {
                if (new File(channelDir, name).isDirectory()) versions.add(Long.parseLong(name));
            } catch (NumberFormatException ignored) {
            }
        }
        Collections.sort(versions);
        return versions;
    }

    public static Long findVersion(File channelDir) {
        List<Long> versions = listVersions(channelDir);
        return versions == null || versions.isEmpty() ? null : versions.get(versions.size() - 1);
    }
}
