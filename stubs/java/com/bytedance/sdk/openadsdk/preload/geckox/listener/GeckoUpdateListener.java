package com.bytedance.sdk.openadsdk.preload.geckox.listener;

import com.bytedance.sdk.openadsdk.preload.geckox.model.UpdatePackage;

import java.util.List;
import java.util.Map;

// Stand-in for the TT ad SDK's GeckoUpdateListener (not in the first commit): what a caller of
// ResourceUpdater.updateChannels hears of a run; all callbacks default to nothing.
public abstract class GeckoUpdateListener {

    public void onCheckSuccess(Map<String, Map<String, Object>> requested, Map<String, List<UpdatePackage>> updates) {
    }

    public void onCheckFailed(Map<String, Map<String, Object>> requested, Throwable throwable) {
    }

    public void onChannelFailed(String channel, Throwable throwable) {
    }

    public void onDownloadStart(UpdatePackage updatePackage) {
    }

    public void onDownloadSuccess(UpdatePackage updatePackage) {
    }

    public void onDownloadFailed(UpdatePackage updatePackage, Throwable throwable) {
    }

    public void onUpdateSuccess(UpdatePackage updatePackage) {
    }

    public void onUpdateFailed(UpdatePackage updatePackage, Throwable throwable) {
    }

    public void onFinished(String channel, long version) {
    }

    public void onFinish() {
    }
}
