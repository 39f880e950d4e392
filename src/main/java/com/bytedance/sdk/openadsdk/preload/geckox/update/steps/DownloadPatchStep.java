/*
 * Downloads a patch from the URI in the input pair into a file under targetDir, in access key,
 * channel and version directories. The logger's download method writes the content into a
 * FileBuffer sized to the patch length the package declares. If the download fails, the buffer is
 * closed and a DownloadException carries the target, channel, patch id and cause. On success the
 * buffer and UpdatePackage go to the next node, and the buffer is closed after the rest of the
 * chain finishes.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.update.steps;

import android.net.Uri;
import android.util.Pair;

import app.crypto2.StringDecoder;
import com.bytedance.sdk.openadsdk.preload.chain.Chain;
import com.bytedance.sdk.openadsdk.preload.chain.TaskNode;
import com.bytedance.sdk.openadsdk.preload.geckox.GeckoConfig;
import com.bytedance.sdk.openadsdk.preload.geckox.exception.DownloadException;
import com.bytedance.sdk.openadsdk.preload.geckox.buffer.Buffer;
import com.bytedance.sdk.openadsdk.preload.geckox.buffer.stream.BufferOutputStream;
import com.bytedance.sdk.openadsdk.preload.geckox.buffer.impl.FileBuffer;
import com.bytedance.sdk.openadsdk.preload.geckox.log.GeckoLogger;
import com.bytedance.sdk.openadsdk.preload.geckox.model.UpdatePackage;

import java.io.File;

public class DownloadPatchStep extends TaskNode {

    private GeckoConfig config;

    /**
     * Root of the download tree; taken from the second configuration argument.
     */
    private File targetDir;

    @Override
    public void configure(Object... configs) {
        super.configure(configs);
        this.config = (GeckoConfig) configs[0];
        // configs must hold a GeckoConfig and then a File; fewer elements or other types make
        // configure throw.
        this.targetDir = (File) configs[1];
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object execute(Chain chain, Object input) throws Throwable {
        return process(chain, (Pair<Uri,UpdatePackage>) input);
    }

    public Object process(Chain<Pair<Buffer, UpdatePackage>> chain, Pair<Uri, UpdatePackage> pair) throws Throwable {
        GeckoLogger.log(StringDecoder.decode(""), StringDecoder.decode(""), pair.second.getChannel());

        UpdatePackage updatePackage = pair.second;
        String target = pair.first.toString();
        // The declared patch length sizes the buffer before any bytes arrive.
        long length = updatePackage.getPatch().getLength();

        // 下载patch
        File file = new File(targetDir, updatePackage.getAccessKey() + File.separator + updatePackage.getChannel() + File.separator+ updatePackage.getVersion() + StringDecoder.decode(""));
        // Creates every missing parent directory so the buffer file can be opened inside it.
        file.mkdirs();
        file = new File(file, StringDecoder.decode(""));
        Buffer buffer = FileBuffer.open(config.getContext(), file, length);
        try {
            // The remote content is streamed straight into the buffer through a
            // BufferOutputStream.
            config.getLogger().download(target, length, new BufferOutputStream(buffer));
        } catch (Throwable throwable) {
            // Closed here because this path throws before the later finally block is reached.
            buffer.close();
            throw new DownloadException(StringDecoder.decode("") + target + StringDecoder.decode("")
                    + updatePackage.getChannel() + StringDecoder.decode("") + updatePackage.getPatch().getId() +  StringDecoder.decode("")
                    + throwable.getMessage(), throwable);
        }

        try {
            // The buffer is still open while later nodes run; it is closed only when they return
            // or throw.
            return chain.proceed(new Pair<Buffer, UpdatePackage>(buffer, updatePackage));
        } finally {
            buffer.close();
        }
    }
}
