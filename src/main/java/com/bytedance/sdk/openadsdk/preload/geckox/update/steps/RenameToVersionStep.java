/*
 * Moves the directory holding the input file to a sibling directory named by the package version,
 * then passes the channel and version on to the next node.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.update.steps;

import android.util.Pair;

import app.crypto2.StringDecoder;
import com.bytedance.sdk.openadsdk.preload.chain.Chain;
import com.bytedance.sdk.openadsdk.preload.chain.TaskNode;
import com.bytedance.sdk.openadsdk.preload.geckox.log.GeckoLogger;
import com.bytedance.sdk.openadsdk.preload.geckox.model.UpdatePackage;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.FileUtils;

import java.io.File;

public class RenameToVersionStep extends TaskNode {

    @Override
    public Object execute(Chain chain, Object input) throws Throwable {
        return process(chain, (Pair<File, UpdatePackage>) input);
    }

    public Object process(Chain<Pair<String, Long>> chain, Pair<File, UpdatePackage> pair) throws Throwable {
        GeckoLogger.log(StringDecoder.decode(""), StringDecoder.decode(""), pair.second.getChannel());

        // The input file's parent is the directory that gets renamed.
        File tmpDir = pair.first.getParentFile();
        long version = pair.second.getVersion();
        // For version 12 the new directory is "12" under the same grandparent.
        File newDir = new File(tmpDir.getParentFile(), version + "");
        // Removes an earlier copy of this version so it cannot block the rename.
        FileUtils.delete(newDir);
        // renameTo signals failure by returning false, so that result is turned into an exception.
        if (!tmpDir.renameTo(newDir)) {
            throw new RuntimeException(StringDecoder.decode("") + tmpDir.getAbsolutePath());
        }
        return chain.proceed(new Pair<String, Long>(pair.second.getChannel(), version));
    }

}
