/*
 * Last step of the install chain; it decides when the install may go ahead. For a deep-linkable ad
 * it first opens a delegate activity holding a ForwardCallback, which later calls tryInstall.
 * Otherwise it calls tryInstall directly. Only installFlowCallback.onContinue lets the chain's
 * action proceed.
 */
package app.install;

import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;

import com.ss.android.downloadlib.activity.TTDelegateActivity;

import ad.download.action.AppContextProvider;
import app.event.AdEventLogger;
import app.callback.StepCallback;
import app.crypto2.StringDecoder;
import app.download.sdk.lib.delay.DownloadDelayUtil;
import app.download.sdk.lib.delay.ResumeListener;
import app.download.model.AdCache;
import app.download.segment.DownloadInfo;
import app.download2.AppUtils;
import app.download3.DownloadAction;
import app.download3.DownloadActionCallback;
import app.foreground.ForegroundMonitor;
import app.log.Logger;
import app.model.item.ItemRecord;

public class InstallLauncher implements DownloadActionCallback {

    @Override
    public void onDownloadAction(final DownloadInfo downloadInfo, final DownloadAction downloadAction) {
        // Continuing this callback is what finishes HandlerChain and lets the download action
        // proceed.
        StepCallback installFlowCallback = new StepCallback() {
            @Override
            public void onContinue() {

                downloadAction.proceed();
            }
        };
        ItemRecord adItem = AdCache.InstanceHolder.instance.findAd(downloadInfo);
        if (adItem != null && AdEventLogger.isDeepLinkable(adItem)) {
            ForwardCallback forwardCallback = new ForwardCallback(this, downloadInfo, installFlowCallback);
            Intent intent = TTDelegateActivity.createIntent();
            // NEW_TASK is needed because the activity is started from a context that is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(StringDecoder.decode(""), 9);
            // A static field holds only the latest callback, and it is set before startActivity so
            // it is already there when the activity runs.
            TTDelegateActivity.callback = forwardCallback;
            // With no context, no activity starts, and this path does not call
            // installFlowCallback.
            if (AppContextProvider.getContext() != null) {
                AppContextProvider.getContext().startActivity(intent);
            }
        } else {
            tryInstall(downloadInfo, installFlowCallback);
        }
    }

    /**
     * 最终安装前置判断逻辑
     */
    public final void tryInstall(DownloadInfo downloadInfo, @NonNull StepCallback installFlowCallback) {
        ItemRecord adItem = AdCache.InstanceHolder.instance.findAd(downloadInfo);

        // 是否有延期，并且勾选
        boolean isDelayed = DownloadDelayUtil.isDelayEnabled(adItem);
        // The setting reads 0 when absent; only the value 1 turns the wait on.
        boolean shouldDelayInstall = AdEventLogger.getSettingsFor(adItem).getInt(StringDecoder.decode(""), 0) == 1;

        // 安装前置，判断前台是否有应用
        if (isDelayed && shouldDelayInstall) {
            StepCallback delegateCall = new StepCallback() {
                @Override
                public void onContinue() {

                    installFlowCallback.onContinue();
                }
            };
            ForegroundMonitor appForegroundObserver = ForegroundMonitor.InstanceHolder.INSTANCE;
            boolean foregroundBefore = appForegroundObserver.isForeground();
            // On API 29 and above, a background app first tries to come to the front, then the
            // state is checked again.
            if (!foregroundBefore && Build.VERSION.SDK_INT >= 29) {

                AppUtils.bringAppToFront();
            }
            boolean foregroundAfter = appForegroundObserver.isForeground();
            // editable is set only when the app moved from the background to the foreground during
            // this call.
            if (!foregroundBefore && foregroundAfter && adItem != null) {
                adItem.editable = true;
            }

            // In the foreground the flow continues at once; the log then records the state after
            // the attempt.
            if (foregroundAfter) {
                delegateCall.onContinue();
            }
            Logger.debug(StringDecoder.decode(""), StringDecoder.decode("") + foregroundAfter);
            if (!foregroundAfter) {
                // Otherwise a ResumeListener waits for the app to come back and then continues the
                // same flow.
                appForegroundObserver.addListener(new ResumeListener(adItem, delegateCall));
            }
        } else {
            // If either check is off, the install goes ahead at once.
            installFlowCallback.onContinue();
        }
    }
}
