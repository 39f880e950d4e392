/*
 * Rebuilds a full package from a downloaded binary patch. It closes the patch buffer and runs
 * BsPatch against the local version directory, which sits under the channel directory, writing the
 * result next to the patch file. The patch file is deleted whether patching succeeds or fails. The
 * result is reopened as a FileBuffer and handed with the same UpdatePackage to the next chain
 * node, then closed once the rest of the chain returns or throws.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.update.steps;

import android.util.Pair;

import app.crypto2.StringDecoder;
import com.bytedance.sdk.openadsdk.preload.chain.Chain;
import com.bytedance.sdk.openadsdk.preload.chain.TaskNode;
import com.bytedance.sdk.openadsdk.preload.geckox.GeckoConfig;
import com.bytedance.sdk.openadsdk.preload.geckox.buffer.Buffer;
import com.bytedance.sdk.openadsdk.preload.geckox.buffer.impl.FileBuffer;
import com.bytedance.sdk.openadsdk.preload.geckox.log.GeckoLogger;
import com.bytedance.sdk.openadsdk.preload.geckox.model.UpdatePackage;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.BsPatch;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.FileUtils;

import java.io.File;

public class ApplyPatchStep extends TaskNode {

    /**
     * Supplies the Android context for opening the output buffer; set only by configure, so
     * configure must run before execute.
     */
    private GeckoConfig config;

    @Override
    public void configure(Object... configs) {
        super.configure(configs);
        this.config = (GeckoConfig) configs[0];
    }

    @Override
    public Object execute(Chain chain, Object input) throws Throwable {
        // The cast checks only that the input is a Pair; wrong element types fail later, when the
        // elements are used as Buffer or UpdatePackage.
        return process(chain, (Pair<Buffer,UpdatePackage>)input);
    }

    public Object process(Chain<Pair<Buffer, UpdatePackage>> chain, Pair<Buffer, UpdatePackage> pair) throws Throwable {
        GeckoLogger.log(StringDecoder.decode(""), StringDecoder.decode(""), pair.second.getChannel());

        Buffer buffer = pair.first;
        File patchFile = buffer.getFile();

        // Flushing and closing first puts every downloaded byte on disk before BsPatch reads the
        // file.
        buffer.flush();
        buffer.close();

        // The patch file sits two levels below the channel directory, so its grandparent also
        // holds the local version directory.
        File channel = patchFile.getParentFile().getParentFile();
        UpdatePackage updatePackage = pair.second;

        File version = new File(channel, updatePackage.getLocalVersion() + File.separator + "");
        File versionZip = new File(patchFile.getParentFile(), StringDecoder.decode(""));
        // Clears any earlier output so BsPatch writes a fresh file.
        FileUtils.delete(versionZip);
        try {
            BsPatch.apply(version, patchFile, versionZip.getParentFile(), versionZip.getName());
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder.decode("") + updatePackage.getChannel() + StringDecoder.decode("")  + updatePackage.getPatch().getId() + StringDecoder.decode("")
                    + e.getMessage(), e);
        } finally {
            // Runs on both success and failure, so the patch never stays on disk after this step.
            FileUtils.delete(patchFile);
        }
        // The patched file's actual length sizes the new buffer.
        buffer = FileBuffer.open(config.getContext(), versionZip, versionZip.length());
        try {
            return chain.proceed(new Pair(buffer, updatePackage));
        } finally {
            buffer.close();
        }
    }

}
