/*
 * Extracts the package zip held in the input buffer into the directory that contains the buffer's
 * file. It then renames the extracted directory, named after the channel, to a fixed sibling name,
 * replacing any earlier copy. The next node receives the zip file and the same UpdatePackage, so
 * it can find the extracted tree through that file's parent directory.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.update.steps;

import android.util.Pair;

import app.crypto2.StringDecoder;
import com.bytedance.sdk.openadsdk.preload.chain.Chain;
import com.bytedance.sdk.openadsdk.preload.chain.TaskNode;
import com.bytedance.sdk.openadsdk.preload.geckox.buffer.Buffer;
import com.bytedance.sdk.openadsdk.preload.geckox.buffer.stream.BufferInputStream;
import com.bytedance.sdk.openadsdk.preload.geckox.log.GeckoLogger;
import com.bytedance.sdk.openadsdk.preload.geckox.model.UpdatePackage;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.FileUtils;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.ZipUtils;

import java.io.File;

public class UnzipStep extends TaskNode {

    @Override
    public Object execute(Chain chain, Object input) throws Throwable {
        return process(chain, (Pair<Buffer, UpdatePackage>) input);
    }

    public Object process(Chain<Pair<File, UpdatePackage>> chain, Pair<Buffer, UpdatePackage> pair) throws Throwable {
        GeckoLogger.log(StringDecoder.decode(""), StringDecoder.decode(""), pair.second.getChannel());

        Buffer buffer = pair.first;
        UpdatePackage updatePackage = pair.second;
        // Rewinds so the unzip reads the archive from its first byte, whatever position earlier
        // reads or writes left.
        buffer.seek(0);
        File targetDir = buffer.getFile().getParentFile();
        try {
            // The channel is passed to the unzip; the rename below expects the extracted content
            // under a directory of that name.
            ZipUtils.unzip(new BufferInputStream(buffer), targetDir.getAbsolutePath(), updatePackage.getChannel());
            buffer.flush();
        } catch (Exception e) {
            // The exception message carries the channel and patch id so the failing package can be
            // identified.
            throw new RuntimeException(StringDecoder.decode("") + updatePackage.getChannel() + StringDecoder.decode("") + updatePackage.getPatch().getId() +  e.getMessage(), e);
        }
        File tmpDir = new File(targetDir, StringDecoder.decode(""));
        // Clears leftovers from an earlier run so the rename target is free.
        FileUtils.delete(tmpDir);

        // renameTo returns false instead of throwing, so a failed move is raised here.
        if (!new File(targetDir, updatePackage.getChannel()).renameTo(tmpDir)) {
            throw new RuntimeException(StringDecoder.decode("") + targetDir.getAbsolutePath());
        }

        return chain.proceed(new Pair<File, UpdatePackage>(buffer.getFile(), updatePackage));
    }

}
