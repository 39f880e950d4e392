/*
 * Renames the version folder that holds the rebuilt full package to the new version number and
 * passes the channel and version on. Its input file is the output that PatchApplier wrote, reached
 * through the full package check.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.patch.step;

import android.util.Pair;

import com.bytedance.sdk.openadsdk.preload.chain.Chain;
import com.bytedance.sdk.openadsdk.preload.chain.TaskNode;
import com.bytedance.sdk.openadsdk.preload.geckox.log.GeckoLogger;
import com.bytedance.sdk.openadsdk.preload.geckox.model.UpdatePackage;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.FileUtils;

import app.crypto2.StringDecoder;

import java.io.File;

public class PatchVersionRenamer extends TaskNode {

    public Object handle(Chain<Pair<String, Long>> chain, Pair<File, UpdatePackage> source) throws Throwable {
        GeckoLogger.info(StringDecoder.decode(""), StringDecoder.decode(""), source.second.getChannel());

        // 合成后的文件往上两级是版本目录，把它重命名为新版本号。
        File channelLevelDir = source.first.getParentFile().getParentFile();
        long newVersion = source.second.getVersion();
        // For version 12, for example, the target is the folder named "12" inside the channel
        // folder.
        File target = new File(channelLevelDir.getParentFile(), "" + newVersion);
        // Any folder already at that name is deleted first, since renameTo generally fails over an
        // existing destination.
        FileUtils.delete(target);

        if (!channelLevelDir.renameTo(target)) {
            throw new RuntimeException(StringDecoder.decode("") + channelLevelDir.getAbsolutePath());
        }

        // Only the channel and version continue; later steps get no file or buffer from here.
        return chain.proceed(new Pair<String, Long>(source.second.getChannel(), newVersion));
    }

    @Override
    public Object execute(Chain chain, Object input) throws Throwable {
        return handle(chain, (Pair) input);
    }
}
