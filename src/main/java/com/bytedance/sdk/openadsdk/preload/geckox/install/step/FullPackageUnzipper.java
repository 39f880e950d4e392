/*
 * Unpacks a full package held in a buffer into the folder that contains the buffer's file. It then
 * renames the unpacked channel folder to a fixed decoded name and passes the buffer's file on. It
 * needs the buffer to still be open, which the downloader ensures by closing it only after the
 * chain returns.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.install.step;

import android.util.Pair;

import com.bytedance.sdk.openadsdk.preload.chain.Chain;
import com.bytedance.sdk.openadsdk.preload.chain.TaskNode;
import com.bytedance.sdk.openadsdk.preload.geckox.buffer.Buffer2;
import com.bytedance.sdk.openadsdk.preload.geckox.buffer.stream.BufferInputStream;
import com.bytedance.sdk.openadsdk.preload.geckox.log.GeckoLogger;
import com.bytedance.sdk.openadsdk.preload.geckox.model.UpdatePackage;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.FileUtils;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.ZipUtils;

import app.crypto2.StringDecoder;

import java.io.File;

public class FullPackageUnzipper extends TaskNode {
    public Object handle(Chain<Pair<File, UpdatePackage>> chain, Pair<Buffer2, UpdatePackage> source) throws Throwable {
        GeckoLogger.info(StringDecoder.decode(""), StringDecoder.decode(""), source.second.getChannel());

        Buffer2 buffer = source.first;
        // Rewinds the buffer, since an earlier step such as the checksum check may have read it to
        // the end.
        buffer.seek(0);
        UpdatePackage pkg = source.second;
        // Unpacking goes next to the downloaded file, inside the access key/channel/version folder
        // that the downloader made.
        File unzipBase = buffer.getFile().getParentFile();

        // 进行解压。
        try {
            // The channel is passed in, and the rename below expects a top-level folder named
            // after the channel to exist once unpacking ends.
            ZipUtils.unzip(new BufferInputStream(buffer), unzipBase.getAbsolutePath(), pkg.getChannel());
            buffer.flush();
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder.decode("") + pkg.getChannel()
                    + StringDecoder.decode("") + pkg.getFullPackage().getId() + StringDecoder.decode("")
                    + unzipBase.getAbsolutePath() + StringDecoder.decode("") + e.getMessage(), e);
        }

        // 重命名解压出的 channel 目录。
        File targetFile = new File(unzipBase, StringDecoder.decode(""));
        // Any leftover at the target name is removed first, because renameTo generally fails when
        // the destination already exists.
        FileUtils.delete(targetFile);
        if (!new File(unzipBase, pkg.getChannel()).renameTo(targetFile)) {
            // The message reports whether the target still exists, which tells a failed delete
            // apart from a missing source folder.
            throw new RuntimeException(StringDecoder.decode("") + unzipBase.getAbsolutePath() + StringDecoder.decode("") + targetFile.getAbsolutePath() + StringDecoder.decode("") + targetFile.exists());
        }

        // Passes the archive file rather than the unpacked folder; the next step climbs parent
        // folders from it.
        return chain.proceed(new Pair<File, UpdatePackage>(buffer.getFile(), pkg));
    }

    @Override
    public Object execute(Chain chain, Object input) throws Throwable {
        return handle(chain, (Pair) input);
    }
}
