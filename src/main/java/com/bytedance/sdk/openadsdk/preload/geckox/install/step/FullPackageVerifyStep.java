/*
 * Checks the MD5 of a full package held in a buffer against the value in its package metadata. On
 * a match it passes the same pair on unchanged. A mismatch or a read failure becomes a
 * VerifyException carrying the channel and package id, so the chain stops before unpacking.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.install.step;

import android.util.Pair;

import com.bytedance.sdk.openadsdk.preload.chain.Chain;
import com.bytedance.sdk.openadsdk.preload.chain.TaskNode;
import com.bytedance.sdk.openadsdk.preload.geckox.buffer.Buffer2;
import com.bytedance.sdk.openadsdk.preload.geckox.buffer.stream.BufferInputStream;
import com.bytedance.sdk.openadsdk.preload.geckox.exception.VerifyException;
import com.bytedance.sdk.openadsdk.preload.geckox.log.GeckoLogger;
import com.bytedance.sdk.openadsdk.preload.geckox.model.UpdatePackage;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.Md5Utils;

import app.crypto2.StringDecoder;

public class FullPackageVerifyStep extends TaskNode {

    public Object handle(Chain<Pair<Buffer2, UpdatePackage>> chain, Pair<Buffer2, UpdatePackage> source) throws Throwable {
        GeckoLogger.info(StringDecoder.decode(""), StringDecoder.decode(""), source.second.getChannel());
        Buffer2 buffer = source.first;
        UpdatePackage pkg = source.second;
        // Rewinds so the hash covers the whole buffer from its first byte, whatever earlier steps
        // have read.
        buffer.seek(0);

        try {
            Md5Utils.verify(new BufferInputStream(buffer), pkg.getFullPackage().getMd5());
        } catch (Throwable t) {
            throw new VerifyException(StringDecoder.decode("") + pkg.getChannel()
                    + StringDecoder.decode("") + pkg.getFullPackage().getId() + StringDecoder.decode("") + t.getMessage(), t);
        }
        // The same pair goes on, so the next step gets this open buffer with its position at the
        // end and must rewind it itself.
        return chain.proceed(source);
    }

    @Override
    public Object execute(Chain chain, Object input) throws Throwable {
        return handle(chain, (Pair) input);
    }
}
