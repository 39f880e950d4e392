/*
 * Moves an unpacked package directory into place under its version number, then passes (channel,
 * version) to the next chain step. The input file's grandparent is treated as the working
 * directory and renamed to a sibling named after the version.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.task.install;

import android.util.Pair;

import com.bytedance.sdk.openadsdk.preload.chain.Chain;
import com.bytedance.sdk.openadsdk.preload.chain.TaskNode;
import com.bytedance.sdk.openadsdk.preload.geckox.log.GeckoLogger;
import com.bytedance.sdk.openadsdk.preload.geckox.model.UpdatePackage;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.FileUtils;

import app.crypto2.StringDecoder;

import java.io.File;

public class RenameVersionTask extends TaskNode {
    public Object renameToVersion(Chain<Pair<String, Long>> chain, Pair<File, UpdatePackage> arg) throws Throwable {
        GeckoLogger.log(StringDecoder.decode(""),
                StringDecoder.decode(""),
                arg.second.getChannel());
        // For a file at a/b/c/name, a/b is the directory that gets renamed, and a/<version> is the
        // destination.
        File targetDir = arg.first.getParentFile().getParentFile();
        long version = arg.second.getVersion();
        File dstVersion = new File(targetDir.getParentFile(), "" + version);
        // An existing directory with the version name is deleted first, so the rename replaces an
        // earlier copy of that version. A failed rename throws with the source path.
        FileUtils.deleteDir(dstVersion);
        if(!targetDir.renameTo(dstVersion)) {
            throw new RuntimeException(StringDecoder.decode("") + targetDir.getAbsolutePath());
        }
        return chain.proceed(new Pair<String, Long>(arg.second.getChannel(), version));
    }

    @Override
    public Object execute(Chain chain, Object input) throws Throwable {
        return renameToVersion(chain, (Pair<File, UpdatePackage>) input);
    }
}
