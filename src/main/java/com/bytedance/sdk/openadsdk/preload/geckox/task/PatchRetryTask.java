/*
 * Supplies patch download URLs one at a time to a retryable step, mirroring the full-package retry
 * but reading the patch's URL list. next returns the URL at urlIndex paired with the UpdatePackage
 * and advances the index. shouldRetry allows a retry only while the index is below the patch list
 * size.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.task;

import android.net.Uri;
import android.util.Pair;

import com.bytedance.sdk.openadsdk.preload.chain.RetryableTask;
import com.bytedance.sdk.openadsdk.preload.geckox.exception.DownloadException;
import com.bytedance.sdk.openadsdk.preload.geckox.exception.VerifyException;
import com.bytedance.sdk.openadsdk.preload.geckox.log.GeckoLogger;
import com.bytedance.sdk.openadsdk.preload.geckox.model.UpdatePackage;

import app.crypto2.StringDecoder;

public class PatchRetryTask extends RetryableTask {
    private int urlIndex = 0;

    /**
     * Each call consumes one URL. The index must stay below the list size, or get throws
     * IndexOutOfBoundsException.
     */
    public Pair<Uri, UpdatePackage> nextPatchUrl() {
        UpdatePackage updatePackage = (UpdatePackage) getInput();
        return new Pair<>(Uri.parse(updatePackage.getPatch().getUrlList().get(urlIndex++)),
                updatePackage);
    }

    @Override
    public Object next() {
        return nextPatchUrl();
    }

    @Override
    public boolean shouldRetry(Throwable throwable) {
        GeckoLogger.log(StringDecoder.decode(""), StringDecoder.decode(""), throwable);
        UpdatePackage updatePackage = (UpdatePackage) getInput();
        // Both conditions must hold: any exception other than these two ends retrying even when
        // URLs remain.
        return urlIndex < updatePackage.getPatch().getUrlList().size()
                && (throwable instanceof DownloadException || throwable instanceof VerifyException);
    }
}
