/*
 * Measures named entries inside one resource directory and passes the results down the chain.
 * configure must run first, taking a root File and a subdirectory name. execute casts its input to
 * a list of names and delegates to computeFileSizes, which returns one (name, size) pair per input
 * name, in input order.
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
import java.util.List;

public class FileSizeTask extends TaskNode {
    private File rootDir;
    private String dirName;

    @Override
    public void configure(Object... args) {
        super.configure(args);
        // args[0] must be a File and args[1] a String, or the cast throws ClassCastException.
        rootDir = (File) args[0];
        dirName = (String) args[1];
    }

    @Override
    public Object execute(Chain chain, Object input) throws Throwable {
        return computeFileSizes(chain, (List<String>) input);
    }

    public Object computeFileSizes(Chain<List<Pair<String, Long>>> chain, List<String> fileNames) throws Exception {
        GeckoLogger.log(StringDecoder.decode(""), StringDecoder.decode(""), fileNames);
        File resDir = new File(rootDir, dirName);
        ArrayList<Pair<String, Long>> sizeList = new ArrayList<>();
        for (String fileName : fileNames) {
            Long fileSize = FileSizes.getSize(new File(resDir, fileName));
            // A null size is stored as 0, so every input name, duplicates included, yields exactly
            // one pair.
            sizeList.add(new Pair<>(fileName, fileSize == null ? 0L : fileSize));
        }
        return chain.proceed(sizeList);
    }
}
