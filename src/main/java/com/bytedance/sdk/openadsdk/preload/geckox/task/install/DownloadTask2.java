/*
 * Downloads one package URL into a file-backed buffer and hands the buffer, with its
 * UpdatePackage, to the next chain step. configure supplies the config and a base directory.
 * download builds an accessKey/channel/version path under that base directory and names the file
 * with fileNameFromUrl. It releases the buffer once the rest of the chain returns or throws.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.task.install;

import android.net.Uri;
import android.text.TextUtils;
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

public class DownloadTask2 extends TaskNode {
    private GeckoConfig env;
    private File targetDir;

    /**
     * Throws RuntimeException for an empty URL, for a URL with no match of the decoded search
     * string, or when nothing follows that match. Otherwise it returns the text after the last
     * match, dropping one character at the match position.
     */
    public static String fileNameFromUrl(UpdatePackage updatePackage, String url) {
        if(TextUtils.isEmpty(url)) {
            throw new RuntimeException(StringDecoder.decode("") + updatePackage.getChannel());
        }
        int i = url.lastIndexOf(StringDecoder.decode(""));
        if(i == -1) {
            throw new RuntimeException("" + url);
        }
        String fileName = url.substring(i + 1);
        if(TextUtils.isEmpty(fileName)) {
            throw new RuntimeException("" + url);
        }
        return fileName;
    }

    @Override
    public Object execute(Chain chain, Object input) throws Throwable {
        return download(chain, (Pair<Uri, UpdatePackage>) input);
    }

    @Override
    public void configure(Object... args) {
        super.configure(args);
        this.env = (GeckoConfig) args[0];
        this.targetDir = (File) args[1];
    }

    public Object download(
            Chain<Pair<Buffer2, UpdatePackage>> chain,
            Pair<Uri, UpdatePackage> arg) throws Throwable {

        GeckoLogger.log(StringDecoder.decode(""),
                StringDecoder.decode(""),
                arg.second.getChannel());
        UpdatePackage updatePackage = arg.second;
        String url = arg.first.toString();
        // The expected length always comes from the full package. It sizes the buffer and is
        // passed to the download call.
        long expectedSize = updatePackage.getFullPackage().getLength();
        // 创建目标文件
        File bucket = new File(targetDir,
                updatePackage.getAccessKey() + File.separator +
                        updatePackage.getChannel() + File.separator +
                        updatePackage.getVersion() +
                        StringDecoder.decode(""));
        bucket.mkdirs();
        File file = new File(bucket, StringDecoder.decode("") + File.separator + fileNameFromUrl(updatePackage, url));
        Buffer2 bufferFile = FileBuffer.create(env.getContext(), file, expectedSize);
        try {
            // Writes through a BufferOutputStream over the buffer. Any failure releases the buffer
            // and is rethrown as a DownloadException naming the URL, channel and package id, which
            // both retry tasks accept as retryable.
            env.getLogger().download(url, expectedSize, new BufferOutputStream(bufferFile));
        } catch (Throwable e) {
            bufferFile.release();
            throw new DownloadException(StringDecoder.decode("") +
                    url +
                    StringDecoder.decode("") +
                    updatePackage.getChannel() +
                    StringDecoder.decode("") +
                    updatePackage.getFullPackage().getId() +
                    StringDecoder.decode("") +
                    e.getMessage(), e);
        }
        try {
            return chain.proceed(new Pair<>(bufferFile, updatePackage));
        } catch (Exception e) {
            throw e;
        } finally {
            // Release waits until later steps return, so they can still read the buffer. A failure
            // to release is only logged, so it cannot replace the chain's result or exception.
            try {
                bufferFile.release();
            } catch (Exception e) {
                GeckoLogger.log(StringDecoder.decode(""),
                        StringDecoder.decode(""), e);
            }
        }
    }
}
