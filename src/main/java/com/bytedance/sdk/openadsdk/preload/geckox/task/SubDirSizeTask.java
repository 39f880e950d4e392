/*
 * Reports, for each configured directory name, the sizes of the subdirectories directly inside it.
 * configure sets the root directory and the list of names. execute takes a channel string that is
 * only logged. listSubDirSizes then maps each name to its (subdirectory, size) pairs and passes
 * the map down the chain.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.task;

import android.util.Pair;

import com.bytedance.sdk.openadsdk.preload.chain.Chain;
import com.bytedance.sdk.openadsdk.preload.chain.TaskNode;
import com.bytedance.sdk.openadsdk.preload.geckox.log.GeckoLogger;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.FileSizes;

import app.crypto2.StringDecoder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubDirSizeTask extends TaskNode {
    private File rootDir;
    private List<String> dirNames;

    @Override
    public void configure(Object... args) {
        super.configure(args);
        rootDir = (File) args[0];
        dirNames = (List<String>) args[1];
    }

    @Override
    public Object execute(Chain chain, Object input) throws Throwable {
        return listSubDirSizes(chain, (String) input);
    }

    public Object listSubDirSizes(Chain<Map<String, List<Pair<String, Long>>>> chain, String channel) throws Exception {
        GeckoLogger.log(StringDecoder.decode(""), StringDecoder.decode(""), channel);
        HashMap<String, List<Pair<String, Long>>> sizeMap = new HashMap<>();
        for (String dirName : dirNames) {
            File resDir = new File(rootDir, dirName);
            // list returns null when the path is not a directory or cannot be read. That case and
            // an empty directory both store an empty list, so every configured name still gets a
            // map entry.
            String[] fileNames = resDir.list();
            ArrayList<Pair<String, Long>> sizeList = new ArrayList<>();
            if (fileNames != null && fileNames.length > 0) {
                for (String fileName : fileNames) {
                    File file = new File(resDir, fileName);
                    // Plain files are skipped, and a subdirectory whose size comes back null is
                    // left out rather than recorded as 0.
                    if (file.isDirectory()) {
                        Long fileSize = FileSizes.getSize(file);
                        if (fileSize != null) {
                            sizeList.add(new Pair<>(fileName, fileSize));
                        }
                    }
                }
            }
            sizeMap.put(dirName, sizeList);
        }
        return chain.proceed(sizeMap);
    }
}
