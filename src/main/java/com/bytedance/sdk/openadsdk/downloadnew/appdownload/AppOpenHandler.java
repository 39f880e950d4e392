/*
 * Launches an already installed advertised app, either by a deep link taken from the app info's
 * target URL or by an open URL from the ad's app info, and reports events around each attempt.
 * tryOpenAppDeepLink hands the launch to openDeepLink and, on success, sets isDownloadComplete and
 * asks downloadFromUrl to handle a decoded tag. openLinkIntent starts an intent whose action is a
 * decoded string and whose data is the open URL, and falls back to a guarded downloadFromUrl call
 * when no launch succeeded. Both depend on state inherited from AppDownloadController: adInfo,
 * appInfo, downloadTag, isDirectDownload, downloadStatus, isDownloadComplete and hasTriedOpen.
 */
package com.bytedance.sdk.openadsdk.downloadnew.appdownload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.device.AdCommonUtils;
import com.bytedance.sdk.openadsdk.cache3.EventReporter;
import com.bytedance.sdk.openadsdk.event.PackageUtils;

import app.crypto2.StringDecoder;

public class AppOpenHandler extends AppDownloadController {

    public AppOpenHandler(Context context, AdModel adInfo, String logTag) {
        super(context, adInfo, logTag);
    }

    /**
     * Returns true only after startActivity returns; a null context, an empty URL, no launch
     * intent or an exception while launching all give false.
     */
    private boolean openDeepLink(Context context, String deepLinkUrl) {
        if (context == null || TextUtils.isEmpty(deepLinkUrl)) return false;

        try {
            try {
                Intent intent = AdCommonUtils.getLaunchIntent(context, deepLinkUrl);
                if (intent == null) {
                    return false;
                }
                // Launch events are reported only for direct downloads; the same flag gates the
                // opened mark below.
                if (isDirectDownload) {
                    EventReporter.reportString(getContext(), adInfo, downloadTag, StringDecoder.decode(""), deepLinkUrl);
                }
                showPendingDialog();
                intent.putExtra(StringDecoder.decode(""), true);
                context.startActivity(intent);
                if (isDirectDownload) {
                    EventReporter.reportSimpleB(getContext(), adInfo, downloadTag, StringDecoder.decode(""));
                }
                if (isDirectDownload) {
                    PackageUtils.getInstance().markAppOpened(adInfo, downloadTag, true);
                }
                return true;
            } catch (Exception e) {
                if (isDirectDownload) {
                    EventReporter.reportSimpleB(getContext(), adInfo, downloadTag, StringDecoder.decode(""));
                }
                return false;
            }
        } catch (Throwable t) {
        }
        return false;
    }

    @Override
    public boolean tryOpenAppDeepLink() {
        if (appInfo == null) {
            return false;
        }

        String deepLinkUrl = appInfo.getTargetUrl();
        boolean result = false;
        if (!TextUtils.isEmpty(deepLinkUrl) && openDeepLink(getContext(), deepLinkUrl)) {
            // This flag also lets the fallback in openLinkIntent run again even after hasTriedOpen
            // is set.
            isDownloadComplete.set(true);
            result = true;

            // The deep-link-type event is reported only when downloadFromUrl returns false.
            if (!downloadFromUrl(downloadTag, StringDecoder.decode(""), adInfo)) {
                String deepType = AdCommonUtils.getDeepLinkType(adInfo);
                EventReporter.reportMapJ(getContext(), adInfo, downloadTag, deepType, null);
            }
        }
        return result;
    }

    @Override
    public boolean openLinkIntent() {
        if (adInfo.getAppInfo() != null) {
            String linkUrl = adInfo.getAppInfo().getOpenUrl();
            if (!TextUtils.isEmpty(linkUrl)) {
                Uri uri = Uri.parse(linkUrl);
                Intent intent = new Intent(StringDecoder.decode(""));
                intent.setData(uri);

                if (isDirectDownload) {
                    EventReporter.reportString(getContext(), adInfo, downloadTag, StringDecoder.decode(""), getUriScheme(linkUrl));
                }

                try {
                    Context context = getContext();
                    // Starting an activity from a non-Activity context requires
                    // FLAG_ACTIVITY_NEW_TASK, otherwise Android throws.
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    // This call and its fallback report run before the launch, so they happen even
                    // when startActivity then throws.
                    if (!downloadFromUrl(downloadTag, StringDecoder.decode(""), adInfo)) {
                        EventReporter.reportMapI(getContext(), adInfo, downloadTag, StringDecoder.decode(""), null);
                    }
                    showPendingDialog();
                    context.startActivity(intent);
                    PackageUtils.getInstance().markAppOpened(adInfo, downloadTag, isDirectDownload);
                    if (isDirectDownload) {
                        EventReporter.reportSimpleB(getContext(), adInfo, downloadTag, StringDecoder.decode(""));
                        EventReporter.reportSimpleB(AppContextHolder.getContext(), adInfo, downloadTag, StringDecoder.decode(""));
                    } else {
                        EventReporter.reportSimpleB(AppContextHolder.getContext(), adInfo, downloadTag, StringDecoder.decode(""));
                    }
                    return true;
                } catch (Throwable t) {
                    // One failure event is always reported with the given context; direct
                    // downloads then get two more, mirroring the success branch.
                    EventReporter.reportSimpleB(getContext(), adInfo, downloadTag, StringDecoder.decode(""));
                    if (isDirectDownload) {
                        EventReporter.reportSimpleB(getContext(), adInfo, downloadTag, StringDecoder.decode(""));
                        EventReporter.reportSimpleB(AppContextHolder.getContext(), adInfo, downloadTag, StringDecoder.decode(""));
                    } else {
                        EventReporter.reportSimpleB(AppContextHolder.getContext(), adInfo, downloadTag, StringDecoder.decode(""));
                    }
                }
            }
            // Reached when the open URL is empty or launching threw. It runs only when the status
            // is neither 4 nor 3 and either no earlier try happened or isDownloadComplete is set;
            // e.g. a call with status 1 and hasTriedOpen false runs and sets it, while a later
            // call with isDownloadComplete false is skipped.
            if (downloadStatus.get() != 4 && downloadStatus.get() != 3 && (!hasTriedOpen || isDownloadComplete.get())) {
                hasTriedOpen = true;

                if (!downloadFromUrl(downloadTag, StringDecoder.decode(""), adInfo)) {
                    EventReporter.reportMapI(getContext(), adInfo, downloadTag, StringDecoder.decode(""), null);
                }
            }
        }
        return false;
    }
}
