/*
 * Applies a downloaded binary patch to the local copy of a channel to rebuild the full package,
 * then passes a new file buffer over the result down the chain. The base file is taken from the
 * folder for the local version. The output goes under the patch's folder, with a file name derived
 * from the first full package URL. The patch file is deleted whatever the outcome. configure must
 * run first, to supply the config whose context the new buffer needs.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.patch.step;

import android.util.Pair;

import com.bytedance.sdk.openadsdk.preload.chain.Chain;
import com.bytedance.sdk.openadsdk.preload.chain.TaskNode;
import com.bytedance.sdk.openadsdk.preload.geckox.GeckoConfig;
import com.bytedance.sdk.openadsdk.preload.geckox.buffer.Buffer2;
import com.bytedance.sdk.openadsdk.preload.geckox.buffer.impl.FileBuffer;
import com.bytedance.sdk.openadsdk.preload.geckox.log.GeckoLogger;
import com.bytedance.sdk.openadsdk.preload.geckox.model.UpdatePackage;
import com.bytedance.sdk.openadsdk.preload.geckox.task.install.DownloadTask2;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.BsPatch;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.FileUtils;

import app.crypto2.StringDecoder;

import java.io.File;

public class PatchApplier extends TaskNode {
    /**
     * Supplies the Android context for the rebuilt file's buffer; set from the first configure
     * argument.
     */
    private GeckoConfig config;

    @Override
    public void configure(Object... args) {
        super.configure(args);
        config = (GeckoConfig) args[0];
    }

    @Override
    public Object execute(Chain chain, Object input) throws Throwable {
        return handle(chain, (Pair) input);
    }

    public Object handle(Chain<Pair<Buffer2, UpdatePackage>> chain, Pair<Buffer2, UpdatePackage> source) throws Throwable {
        GeckoLogger.info(StringDecoder.decode(""), StringDecoder.decode(""), source.second.getChannel());
        Buffer2 buffer = source.first;
        File patchFile = buffer.getFile();
        // Flushes and closes the patch buffer so its bytes are on disk before BsPatch reads the
        // file by its path.
        buffer.flush();
        buffer.close();

        // The patch sits in the access key/channel/version folder the downloader made, so two
        // levels up is the channel folder.
        File channelLevelDir = patchFile.getParentFile().getParentFile();
        UpdatePackage pkg = source.second;

        // 本地版本的文件夹。
        File localBaseDir = new File(channelLevelDir, pkg.getLocalVersion() + File.separator + "");
        File[] children = localBaseDir.listFiles();
        // A null from listFiles means the folder is missing or unreadable; a missing folder and an
        // empty one both stop the patch.
        if (children == null || children.length == 0) {
            throw new RuntimeException(StringDecoder.decode("") + localBaseDir.getAbsolutePath());
        }

        // 取这个文件夹里的第一个文件作为合成基准。
        File localPatchBase = children[0];
        // The output name comes from the first URL in the full package list, so that list must not
        // be empty or get(0) throws.
        File targetFile = new File(patchFile.getParentFile(), StringDecoder.decode("") + File.separator + DownloadTask2.fileNameFromUrl(pkg, pkg.getFullPackage().getUrlList().get(0)));
        // Clears any stale output from an earlier attempt so the patch writes a fresh file.
        FileUtils.delete(targetFile);

        // 开始合成文件了。
        try {
            BsPatch.apply(localPatchBase, patchFile, targetFile.getParentFile(), targetFile.getName());
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder.decode("") + pkg.getChannel() + StringDecoder.decode("") + pkg.getPatch().getId() + StringDecoder.decode("") + e.getMessage(), e);
        } finally {
            // The patch file is deleted on success and on failure alike, so a failed apply needs a
            // new download.
            FileUtils.delete(patchFile);
        }
        // A new buffer is opened over the rebuilt file, sized to the file's actual length on disk.
        buffer = FileBuffer.create(config.getContext(), targetFile, targetFile.length());
        try {
            return chain.proceed(new Pair<Buffer2, UpdatePackage>(buffer, pkg));
        } finally {
            // This buffer is closed only after later steps have verified and used it.
            buffer.close();
        }
    }
}
