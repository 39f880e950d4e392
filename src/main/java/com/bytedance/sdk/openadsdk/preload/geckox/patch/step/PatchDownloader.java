/*
 * Downloads a channel's patch into a file-backed buffer under base directory/access
 * key/channel/version. It passes the buffer and package to the next step and closes the buffer
 * once the chain returns. The expected size comes from the patch metadata. Download failures
 * become a DownloadException naming the URL, channel and patch id. configure must run before
 * handle.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.patch.step;

import android.net.Uri;
import android.util.Pair;

import com.bytedance.sdk.openadsdk.preload.chain.Chain;
import com.bytedance.sdk.openadsdk.preload.chain.TaskNode;
import com.bytedance.sdk.openadsdk.preload.geckox.GeckoConfig;
import com.bytedance.sdk.openadsdk.preload.geckox.buffer.Buffer2;
import com.bytedance.sdk.openadsdk.preload.geckox.buffer.stream.BufferOutputStream;
import com.bytedance.sdk.openadsdk.preload.geckox.buffer.impl.FileBuffer;
import com.bytedance.sdk.openadsdk.preload.geckox.exception.DownloadException;
import com.bytedance.sdk.openadsdk.preload.geckox.log.GeckoLogger;
import com.bytedance.sdk.openadsdk.preload.geckox.model.UpdatePackage;

import app.crypto2.StringDecoder;

import java.io.File;

public class PatchDownloader extends TaskNode {

    /**
     * Supplies the Android context for the buffer and the object whose download call streams the
     * bytes; set from the first configure argument.
     */
    private GeckoConfig config;
    /**
     * Base directory under which the per-version patch folders are made; set from the second
     * configure argument.
     */
    private File  targetDir;

    @Override
    public void configure(Object... args) {
        super.configure(args);
        config = (GeckoConfig) args[0];
        // args must hold at least two values in this order, or indexing fails.
        targetDir = (File) args[1];
    }

    @Override
    public Object execute(Chain chain, Object input) throws Throwable {
        return handle(chain, (Pair) input);
    }

    public Object handle(Chain<Pair<Buffer2, UpdatePackage>> chain, Pair<Uri, UpdatePackage> source) throws Throwable {
        GeckoLogger.info(StringDecoder.decode(""), StringDecoder.decode(""), source.second.getChannel());
        UpdatePackage pkg = source.second;
        String url = source.first.toString();
        // The patch length is used, not the full package length, because only the patch is fetched
        // here.
        long len = pkg.getPatch().getLength();

        File targetFile = new File(targetDir, pkg.getAccessKey() + File.separator + pkg.getChannel() + File.separator
                + pkg.getVersion() + StringDecoder.decode(""));
        // Creates the whole folder chain; the result is ignored, so a failure shows up only when
        // the buffer is created.
        targetFile.mkdirs();
        File patchFile = new File(targetFile, StringDecoder.decode(""));
        Buffer2 buffer = FileBuffer.create(config.getContext(), patchFile, len);

        try {
            config.getLogger().download(url, len, new BufferOutputStream(buffer));
        } catch (Throwable t) {
            // Closed here because the finally block below is not reached when the download throws.
            buffer.close();
            throw new DownloadException(StringDecoder.decode("") + url
                    + StringDecoder.decode("") + pkg.getChannel() + StringDecoder.decode("")
                    + pkg.getPatch().getId() + StringDecoder.decode("") + t.getMessage(), t);
        }

        try {
            // PatchApplier closes this buffer itself before applying the patch, and this finally
            // block still runs once the chain returns.
            return chain.proceed(new Pair<Buffer2, UpdatePackage>(buffer, pkg));
        } finally {
            buffer.close();
        }
    }
}
