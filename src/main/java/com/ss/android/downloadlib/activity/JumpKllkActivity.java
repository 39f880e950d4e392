/*
 * Builds a URL to open another app from templates in the shared settings and launches it.
 * handleIntent reads an open URL and ad id from the intent and closes the page when either is
 * missing. Otherwise it formats the settings template with those values, starts a view intent and
 * reports an event and a result code through AdEventLogger. Any exception switches to a fallback
 * intent built from a decoded prefix plus the open URL. The page finishes at once unless a
 * settings flag equals 1, and onPause finishes it in every case.
 */
package com.ss.android.downloadlib.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.event.AdEventLogger;
import app.crypto2.StringDecoder;
import app.download.model.AdCache;
import app.download.model.AdItemWrapper;
import app.download3.CoroutineUtils;
import app.download3.InstallHelper;
import app.download2.DownloadHost.AppUtils;
import app.exception.CrashReporter;
import ext.download.sdk.engine.util.device.PackageUtils;
import app.pkginfo.RomDetector;
import ad.download.action.AppContextProvider;

import org.json.JSONObject;

/**
 * 按配置拼接跳转链接并打开目标应用，配置允许时不立即结束当前页面
 */
public class JumpKllkActivity extends TTDelegateActivity {
    @Override
    public void handleIntent() {
        if (getIntent() == null) {
            CrashReporter.SingletonHolder.instance.logMessage(true, StringDecoder.decode(""));
            InstallHelper.finishActivitySafely(this);
            return;
        }
        String openUrl = getIntent().getStringExtra(StringDecoder.decode(""));
        long adId = getIntent().getLongExtra(StringDecoder.decode(""), 0);
        // 0 is getLongExtra's default, so a missing ad id and an explicit 0 are both rejected.
        if (TextUtils.isEmpty(openUrl) || adId == 0) {
            CrashReporter.SingletonHolder.instance.logMessage(true, StringDecoder.decode(""));
            InstallHelper.finishActivitySafely(this);
            return;
        }
        // Only the exact value 1 enables isAppShow; a missing key reads as 0.
        int showInfo = AppContextProvider.getSettings().optInt(StringDecoder.decode(""), 0);
        boolean isAppShow;
        if (showInfo == 1) {
            isAppShow = true;
        } else {
            isAppShow = false;
        }
        JSONObject nativeInfo = new JSONObject();
        AdItemWrapper adWrapper = AdCache.InstanceHolder.instance.createSnapshot(adId);

        try {
            JSONObject settings = AppContextProvider.getSettings();
            String wxUrl = settings.optString(StringDecoder.decode(""));
            String tempUrl = CoroutineUtils.valueOrFallback(settings.optString(StringDecoder.decode("")), wxUrl);
            String wxPackage = CoroutineUtils.valueOrFallback(settings.optString(StringDecoder.decode("")), wxUrl);
            String wxHost = CoroutineUtils.valueOrFallback(settings.optString(StringDecoder.decode("")), wxUrl);
            boolean isAppExist = PackageUtils.isAppInstalled(settings, this, wxPackage);
            // String.format fills the template's specifiers with openUrl, wxHost and wxPackage in
            // that order; surplus arguments are ignored, while a template needing more throws
            // MissingFormatArgumentException, which the catch below turns into the fallback path.
            String url = String.format(tempUrl, openUrl, wxHost, wxPackage);
            StringBuilder wxOpenUrl = new StringBuilder(url);
            Intent intent = new Intent(StringDecoder.decode(""));
            String wxPackageName = RomDetector.getCachedInfo();
            // The target package is pinned only when it is installed; otherwise the system
            // resolves the intent from its data.
            if (AppUtils.isPackageInstalled(this, wxPackageName)) {
                intent.setPackage(wxPackageName);
            }
            // With isAppShow a suffix from settings is appended and no flags are set; otherwise
            // NEW_TASK and CLEAR_TOP are added to the intent.
            if (isAppShow) {
                wxOpenUrl.append(CoroutineUtils.valueOrFallback(settings.optString(StringDecoder.decode("")), wxUrl));
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            AppUtils.putSafely(nativeInfo, StringDecoder.decode(""), isAppExist);
            AppUtils.putSafely(nativeInfo, StringDecoder.decode(""), isAppShow);
            intent.setData(Uri.parse(wxOpenUrl.toString()));
            intent.putExtra(StringDecoder.decode(""), true);
            startActivity(intent);
            AdEventLogger.logEvent(StringDecoder.decode(""), nativeInfo, adWrapper, true);
            // The result code is -1 when the target app is installed and 3 when it is not; the
            // catch below reports 2, and every call here passes 3 as the last argument.
            if (isAppExist) {
                AdEventLogger.logResult(adWrapper, nativeInfo, -1, 3);
            } else {
                AdEventLogger.logResult(adWrapper, nativeInfo, 3, 3);
            }
        } catch (Exception e) {
            // Reached on failures such as a bad format template or ActivityNotFoundException from
            // startActivity; the fallback intent is started through the application context.
            AdEventLogger.startIntent(AdEventLogger.buildIntent(AppContextProvider.getContext(), Uri.parse(StringDecoder.decode("") + openUrl)), adWrapper, true);
            AdEventLogger.logResult(adWrapper, nativeInfo, 2, 3);
        }
        // When showInfo is 1 the page stays open, and onPause closes it once the user leaves.
        if (showInfo != 1) {
            InstallHelper.finishActivitySafely(this);
        }
    }

    @Override
    public void onPause() {
        // Finishing on pause keeps this invisible helper from lingering in the back stack.
        super.onPause();
        InstallHelper.finishActivitySafely(this);
    }
}
