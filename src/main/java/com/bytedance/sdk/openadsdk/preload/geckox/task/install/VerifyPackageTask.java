/*
 * Checks a downloaded buffer against the full package's MD5 before installation continues.
 * verifyPackage rewinds the buffer, streams it through Md5Utils.verify, closes it, and forwards
 * the buffer's file with the package. A failure while verifying or closing becomes a
 * VerifyException, which both retry tasks treat as grounds for trying the next URL.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.task.install;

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

import java.io.File;

public class VerifyPackageTask extends TaskNode {

    public Object verifyPackage(Chain<Pair<File, UpdatePackage>> chain, Pair<Buffer2, UpdatePackage> arg) throws Throwable {
        GeckoLogger.log(StringDecoder.decode(""), StringDecoder.decode(""),
                arg.second.getChannel());
        Buffer2 buffer = arg.first;
        UpdatePackage updatePackage = arg.second;
        // Rewinding to 0 makes the digest cover the whole buffer, whatever position earlier steps
        // left it at. This call sits outside the try, so its failures are not wrapped.
        buffer.seek(0);
        try {
            Md5Utils.verify(new BufferInputStream(buffer), updatePackage.getFullPackage().getMd5());
            buffer.close();
        } catch (Throwable e) {
            throw new VerifyException(StringDecoder.decode("") +
                    updatePackage.getChannel() +
                    StringDecoder.decode("") +
                    updatePackage.getFullPackage().getId() +
                    StringDecoder.decode("") +
                    e.getMessage(), e);
        }
        // Only the File travels onward. The buffer was closed above, so later steps must read the
        // package from the file.
        return chain.proceed(new Pair<>(buffer.getFile(), updatePackage));
    }

    @Override
    public Object execute(Chain chain, Object input) throws Throwable {
        return verifyPackage(chain, (Pair<Buffer2, UpdatePackage>) input);
    }
}
