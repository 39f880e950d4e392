/*
 * Checks the full package bytes in the buffer against the md5 declared for the full package, then
 * continues the chain with the same pair. A mismatch or read failure closes the buffer and throws
 * a RuntimeException with the channel, an id and the cause's message.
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
import com.bytedance.sdk.openadsdk.preload.geckox.utils.Md5Utils;

public class VerifyFullPackageStep extends TaskNode {

    @Override
    public Object execute(Chain chain, Object input) throws Throwable {
        return process(chain, (Pair<Buffer,UpdatePackage>)input);
    }

    public Object process(Chain<Pair<Buffer, UpdatePackage>> chain, Pair<Buffer, UpdatePackage> pair) throws Throwable {
        GeckoLogger.log(StringDecoder.decode(""),StringDecoder.decode(""),pair.second.getChannel());

        Buffer buffer = pair.first;
        // Rewinds so the digest covers the whole file and not just what lies after the current
        // position.
        buffer.seek(0);
        UpdatePackage updatePackage = pair.second;
        // 验证md5
        try {
            // Failure is signalled only by an exception: the return value is unused, and any
            // Throwable counts as a failed check.
            Md5Utils.verify(new BufferInputStream(buffer),updatePackage.getFullPackage().getMd5());
        } catch (Throwable throwable) {
            // Closed only on this failure path; on success the buffer stays open for the next
            // node.
            buffer.close();
            throw new RuntimeException(StringDecoder.decode("") + updatePackage.getChannel() + StringDecoder.decode("")
                    + updatePackage.getPatch().getId() + StringDecoder.decode("")
                    + throwable.getMessage(), throwable);
        }
        // Forwards the pair unchanged, so the next node reads the same buffer.
        return chain.proceed(pair);
    }
}
