/*
 * Renames the folder that holds an unpacked full package to the new version number, then passes
 * the channel and that version on. Its input is the archive file from the unzipper, and that
 * file's parent is the folder it renames.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.install.step;

import android.util.Pair;

import com.bytedance.sdk.openadsdk.preload.chain.Chain;
import com.bytedance.sdk.openadsdk.preload.chain.TaskNode;
import com.bytedance.sdk.openadsdk.preload.geckox.log.GeckoLogger;
import com.bytedance.sdk.openadsdk.preload.geckox.model.UpdatePackage;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.FileUtils;

import app.crypto2.StringDecoder;

import java.io.File;

public class FullPackageVersionRenamer extends TaskNode {

    public Object handle(Chain<Pair<String, Long>> chain, Pair<File, UpdatePackage> source) throws Throwable {
        GeckoLogger.info(StringDecoder.decode(""), StringDecoder.decode(""), source.second.getChannel());

        // The archive's parent is the version folder the downloader created, and that folder's own
        // parent is the channel folder.
        File unzipDir = source.first.getParentFile();
        long newVersion = source.second.getVersion();
        // For version 12, for example, the target is the folder named "12" beside the downloaded
        // folder, inside the channel folder.
        File target = new File(unzipDir.getParentFile(), "" + newVersion);
        // Any folder already at that name is deleted first, since renameTo generally fails over an
        // existing destination.
        FileUtils.delete(target);
        // 把解压目录重命名为新版本号。
        if (!unzipDir.renameTo(target)) {
            throw new RuntimeException(StringDecoder.decode("") + unzipDir.getAbsolutePath());
        }

        return chain.proceed(new Pair<String, Long>(source.second.getChannel(), newVersion));
    }

    @Override
    public Object execute(Chain chain, Object input) throws Throwable {
        return handle(chain, (Pair) input);
    }
}
