/*
 * Transparent activity that turns intents sent by static helpers into dialogs, permission requests
 * and app launches. onCreate and onNewIntent store the intent in pendingIntent, register the
 * activity with AppContextProvider and call handleIntent, which switches on an int type extra and
 * clears pendingIntent at the end. startTask and sendResult build these intents from a
 * non-activity context, hence NEW_TASK. Cases that show a confirm dialog record pendingDialog and
 * pendingAd, which onStop reads to decide whether to finish. Subclasses such as JumpKllkActivity
 * replace handleIntent with their own flow.
 */
package com.ss.android.downloadlib.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import app.event.AdEventLogger;
import app.crypto2.StringDecoder;
import app.download.sdk.lib.ui.callback.DelegateAction;
import app.download.callback.DownloadManager;
import app.download.delegate.AppInfoDialog;
import app.download.dialog.DialogClickListener;
import app.download.dialog.DialogResultHandler;
import ext.download.sdk.core.action.confirm.ConfirmDialog;
import app.download.model.AdCache;
import app.download.model.AdItemWrapper;
import app.download.segment.DownloadInfo;
import app.download2.DownloadHost;
import app.download2.DownloadHost.AppUtils;
import app.download2.EventReporter;
import app.exception.CrashReporter;
import app.download3.InstallHelper;
import app.download3.CoroutineUtils;
import app.model.item.ItemRecord;
import app.model.item.ItemView;
import ext.download.sdk.engine.util.device.PackageUtils;
import ad.download.action.AppContextProvider;
import ad.download.action.DownloadProgressInterceptor;
import ad.download.action.StorageSpaceInterceptor;
import app.ad.download.api.base.config.DialogService;
import download.settings.DownloadSettings;
import payload.DialogParams;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class TTDelegateActivity extends Activity
        implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Intent currently being handled; handleIntent sets it to null when done, so a second call
     * without a new intent returns at once.
     */
    public Intent pendingIntent = null;
    /**
     * Set by cases 5, 7 and 8 after a confirm dialog is shown; onStop checks it together with
     * pendingAd.
     */
    public boolean pendingDialog;
    public ItemRecord pendingAd;
    /**
     * Static, so it is shared by all instances and outlives any single activity; case 9 runs it
     * when set.
     */
    public static DelegateAction callback = null;

    /**
     * Type 12 routes the intent to case 12, which parses nativeInfo back from its toString form;
     * when the application context is null the intent is never started.
     */
    public static void startTask(String sdkDesc, long adId, String logExtra, @NonNull JSONObject nativeInfo) {
        Intent intent = new Intent(AppContextProvider.getContext(), TTDelegateActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(StringDecoder.decode(""), 12);
        intent.putExtra(StringDecoder.decode(""), sdkDesc);
        intent.putExtra(StringDecoder.decode(""), adId);
        intent.putExtra(StringDecoder.decode(""), logExtra);
        intent.putExtra(StringDecoder.decode(""), nativeInfo.toString());
        if (AppContextProvider.getContext() != null) {
            AppContextProvider.getContext().startActivity(intent);
        }
    }

    /**
     * Empty packageName, logExtra or desc are left out, so the handler reads null for them, the
     * getStringExtra default.
     */
    public static void sendResult(@NonNull ItemView data, int type, String desc, String packageName, String logExtra) {
        Intent intent = createIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(StringDecoder.decode(""), type);
        if (!TextUtils.isEmpty(packageName)) {
            intent.putExtra(StringDecoder.decode(""), packageName);
        }
        if (!TextUtils.isEmpty(logExtra)) {
            intent.putExtra(StringDecoder.decode(""), logExtra);
        }
        if (!TextUtils.isEmpty(desc)) {
            intent.putExtra(StringDecoder.decode(""), desc);
        }
        intent.putExtra(StringDecoder.decode(""), data.getTitle());
        if (AppContextProvider.getContext() != null) {
            AppContextProvider.getContext().startActivity(intent);
        }
    }

    /**
     * Explicit component intent; callers must add their own flags and type extra.
     */
    public static Intent createIntent() {
        return new Intent(AppContextProvider.getContext(), TTDelegateActivity.class);
    }


    public void handleIntent() {
        if (pendingIntent == null) {
            return;
        }
        // A missing type reads as 0, which no case matches, so the default branch just finishes
        // the activity.
        int type = pendingIntent.getIntExtra(StringDecoder.decode(""), 0);
        switch (type) {
            // Looks the ad up in AdCache; a missing entry is logged and the page closes. The
            // dialog cannot be dismissed by back or outside touches, uses the token or a decoded
            // fallback when the token is empty, and carries the icon of the installed package
            // named by summary, or none when that package is not found.
            case 4: {
                long id = pendingIntent.getLongExtra(StringDecoder.decode(""), 0);
                ItemRecord data = AdCache.InstanceHolder.instance.ads.get(id);
                if (data == null) {
                    CrashReporter.SingletonHolder.instance.logMessage(true, StringDecoder.decode(""));
                    InstallHelper.finishActivitySafely(this);
                    break;
                }
                DialogService dialogDispatcher = AppContextProvider.getDialogService();
                DialogParams.DialogBuilder builder = new DialogParams.DialogBuilder(this);
                builder.title = StringDecoder.decode("");
                builder.message = String.format(StringDecoder.decode(""),
                                TextUtils.isEmpty(data.token) ? StringDecoder.decode("") : data.token);
                builder.positiveText = StringDecoder.decode("");
                builder.negativeText = StringDecoder.decode("");
                builder.cancelable = false;
                String packageName = data.summary;
                Drawable icon = null;
                if (!TextUtils.isEmpty(packageName)) {
                    try {
                        PackageManager pm = getPackageManager();
                        ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
                        icon = info.loadIcon(pm);
                    } catch (PackageManager.NameNotFoundException ignored) {
                    }
                }
                builder.icon = icon;
                builder.listener = new DialogClickListener(TTDelegateActivity.this, data);
                builder.theme = 2;
                dialogDispatcher.show(builder.build());
                EventReporter.InstanceHolder.instance.reportEvent(null, StringDecoder.decode(""), null, data);
                break;
            }
            // Needs a non-empty title and at least one permission; the result comes back through
            // onRequestPermissionsResult, which forwards it to the same permission handler.
            case 1: {
                String adTitle = pendingIntent.getStringExtra(StringDecoder.decode(""));
                String[] permissions = pendingIntent.getStringArrayExtra(StringDecoder.decode(""));
                if (TextUtils.isEmpty(adTitle) || permissions == null || permissions.length <= 0) {
                    InstallHelper.finishActivitySafely(this);
                    break;
                }
                DialogResultHandler callback = new DialogResultHandler(TTDelegateActivity.this, adTitle);
                try {
                    AppContextProvider.getPermissionHandler().requestPermissions(this, permissions, callback);
                } catch (Exception e) {
                    AppContextProvider.getLogger()
                            .report(e, StringDecoder.decode(""));
                    // A failed request is reported and the callback is cancelled so its waiting
                    // side still gets an answer.
                    callback.cancel();
                }
                break;
            }
            // Runs only while AdEventLogger.pendingListener is set; the first extra is the
            // milliseconds elapsed since the ad's startTime.
            case 5: {
                if (AdEventLogger.pendingListener == null) {
                    break;
                }
                long adId = pendingIntent.getLongExtra(StringDecoder.decode(""), 0);
                ItemRecord data = AdCache.InstanceHolder.instance.ads.get(adId);
                if (data != null) {
                    DownloadInfo downloadInfo = DownloadManager.getInstance(AppContextProvider.getContext())
                            .getTask(data.downloadId);
                    JSONObject extra = new JSONObject();
                    try {
                        extra.putOpt(StringDecoder.decode(""), System.currentTimeMillis() - data.startTime);
                        extra.putOpt(StringDecoder.decode(""), data.firstViewed);
                        // Byte counts are added only when the download manager knows the task.
                        if (downloadInfo != null) {
                            extra.putOpt(StringDecoder.decode(""), downloadInfo.getCurrentBytes());
                            extra.putOpt(StringDecoder.decode(""), downloadInfo.getCurrentBytes() / downloadInfo.totalSize);
                            extra.putOpt(StringDecoder.decode(""), downloadInfo.totalSize);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    EventReporter.InstanceHolder.instance.reportEvent(null, StringDecoder.decode(""), extra, data);
                }
                // The dialog is shown even when the ad is missing; pendingAd is then null, so
                // onStop skips its check.
                new ConfirmDialog(this, null, null, null, false, AdEventLogger.pendingListener).show();
                pendingDialog = true;
                pendingAd = data;
                break;
            }
            // The dialog kind comes from a separate int extra, not from the routing type. When the
            // matching listener is missing, or that extra is neither 7 nor 8, no dialog is shown
            // and the page is not finished here.
            case 7:
            case 8: {
                long adItemId = pendingIntent.getLongExtra(StringDecoder.decode(""), 0);
                String title = pendingIntent.getStringExtra(StringDecoder.decode(""));
                String message = pendingIntent.getStringExtra(StringDecoder.decode(""));
                String appName = pendingIntent.getStringExtra(StringDecoder.decode(""));
                int callbackType = pendingIntent.getIntExtra(StringDecoder.decode(""), 0);
                ItemRecord ad = AdCache.InstanceHolder.instance.getAd(adItemId);
                // Stays empty unless a dialog was shown, so it also serves as the flag for the
                // reporting block below.
                String tagName = "";
                if (callbackType == 7) {
                    if (DownloadProgressInterceptor.pendingListener == null) {
                        break;
                    }
                    ConfirmDialog dialog = new ConfirmDialog(TTDelegateActivity.this, title, message, appName, false, DownloadProgressInterceptor.pendingListener);
                    dialog.show();
                    tagName = StringDecoder.decode("");
                } else if (callbackType == 8) {
                    if (StorageSpaceInterceptor.pendingListener == null) {
                        break;
                    }
                    ConfirmDialog dialog = new ConfirmDialog(TTDelegateActivity.this, title, message, appName, false, StorageSpaceInterceptor.pendingListener);
                    dialog.show();
                    tagName = StringDecoder.decode("");
                }
                if (!TextUtils.isEmpty(tagName)) {
                    pendingDialog = true;
                    pendingAd = ad;
                    JSONObject extra = new JSONObject();
                    try {
                        extra.putOpt(StringDecoder.decode(""), tagName);
                        extra.putOpt(StringDecoder.decode(""), StringDecoder.decode(""));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    EventReporter.InstanceHolder.instance.reportResult(StringDecoder.decode(""), extra, ad);
                }
                break;
            }
            // Runs the static callback, if any, and closes the page whether or not one was set.
            case 9: {
                if (callback != null) {
                    callback.execute();
                }
                InstallHelper.finishActivitySafely(this);
                break;
            }
            // The page stays open behind the dialog.
            case 10: {
                long appInfoId = pendingIntent.getLongExtra(StringDecoder.decode(""), 0);
                AppInfoDialog infoDialog = new AppInfoDialog(TTDelegateActivity.this, appInfoId);
                infoDialog.show();
                break;
            }
            // The finally block finishes the page whether startActivity succeeded or threw; a
            // package with no launch intent finishes it right away.
            case 11: {
                String packageName = pendingIntent.getStringExtra(StringDecoder.decode(""));
                Intent launchIntent = AppUtils.getLaunchIntent(this, packageName);
                if (launchIntent != null) {
                    try {
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        launchIntent.putExtra(StringDecoder.decode(""), true);
                        startActivity(launchIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        InstallHelper.finishActivitySafely(this);
                    }
                } else {
                    InstallHelper.finishActivitySafely(this);
                }
                break;
            }
            // Checks whether a target app is installed and the logExtra keys match, then reports
            // the outcome or opens a fallback URL.
            case 12: {
                String openSdkName = pendingIntent.getStringExtra(StringDecoder.decode(""));
                long adId = pendingIntent.getLongExtra(StringDecoder.decode(""), 0);
                String logExtra = pendingIntent.getStringExtra(StringDecoder.decode(""));
                String nativeInfo = pendingIntent.getStringExtra(StringDecoder.decode(""));
                JSONObject map;
                // Malformed nativeInfo falls back to an empty object, so reporting still gets a
                // map.
                try {
                    map = new JSONObject(nativeInfo);
                } catch (JSONException e) {
                    map = new JSONObject();
                }
                AdItemWrapper wrapper = AdCache.InstanceHolder.instance.createSnapshot(adId);
                try {
                    JSONObject setting = AppContextProvider.getSettings();
                    String templateUrl = setting.optString(StringDecoder.decode(""));
                    String pkgName = CoroutineUtils.valueOrFallback(setting.optString(StringDecoder.decode("")), templateUrl);
                    boolean isAppExist = PackageUtils.isAppInstalled(setting, this, pkgName);
                    // Invalid logExtra JSON throws JSONException to the outer catch, which opens
                    // the fallback URL with result 4.
                    JSONObject listStr = new JSONObject(logExtra);
                    HashMap<String, String> jsonMap = new HashMap<>();
                    try {
                        Iterator<String> keys = listStr.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            String val = listStr.optString(key);
                            jsonMap.put(key, val);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Result codes: -1 when installed, keys present and matchTarget passes;
                    // otherwise 3 when not installed, 1 when installed but logExtra had no keys,
                    // and 2 when keys exist but did not match. For example, an installed app with
                    // logExtra "{}" reports 1 and opens the fallback URL.
                    if (isAppExist && !jsonMap.isEmpty() && AdEventLogger.matchTarget(this, openSdkName, jsonMap)) {
                        AdEventLogger.logResult(wrapper, map, -1, 5);
                        AdEventLogger.logEvent(StringDecoder.decode(""), map, wrapper, true);
                    } else {
                        int succeed = 2;
                        if (isAppExist) {
                            if (jsonMap.isEmpty()) {
                                succeed = 1;
                            }
                        } else {
                            succeed = 3;
                        }
                        AdEventLogger.logResult(wrapper, map, succeed, 5);
                        AdEventLogger.startIntent(AdEventLogger.buildIntent(TTDelegateActivity.this, Uri.parse(StringDecoder.decode("") + openSdkName)), wrapper, true);
                    }
                } catch (Exception e) {
                    AdEventLogger.startIntent(AdEventLogger.buildIntent(AppContextProvider.getContext(), Uri.parse(StringDecoder.decode("") + openSdkName)), wrapper, true);
                    AdEventLogger.logResult(wrapper, map, 4, 5);
                }
                // Finishes after both paths, since nothing here waits on user input.
                InstallHelper.finishActivitySafely(this);
                break;
            }
            // Opens the given URL directly; CLEAR_TOP is added only when the DownloadSettings flag
            // is true, and the finally block closes the page either way.
            case 2: {
                String openUrl = pendingIntent.getStringExtra(StringDecoder.decode(""));
                if (TextUtils.isEmpty(openUrl)) {
                    InstallHelper.finishActivitySafely(this);
                    break;
                }
                try {
                    Uri uri = Uri.parse(openUrl);
                    Intent es = new Intent(StringDecoder.decode(""));
                    es.setData(uri);
                    es.putExtra(StringDecoder.decode(""), openUrl);
                    es.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    boolean isBackground = DownloadSettings.EMPTY.getBoolean(StringDecoder.decode(""), false);
                    if (isBackground) {
                        es.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    es.putExtra(StringDecoder.decode(""), true);
                    startActivity(es);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    InstallHelper.finishActivitySafely(this);
                }
                break;
            }
            default:
                InstallHelper.finishActivitySafely(this);
        }
        // Cleared after every case, including those that leave a dialog showing.
        pendingIntent = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero window alpha makes the activity invisible, so it serves only as a host for dialogs
        // and launches.
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0f;
        window.setAttributes(lp);
        pendingIntent = getIntent();
        AppContextProvider.registerActivity(this);
        handleIntent();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent, which JumpKllkActivity
        // reads in its handleIntent.
        setIntent(intent);
        pendingIntent = intent;
        AppContextProvider.registerActivity(this);
        handleIntent();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResult) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResult);
        // Completes the request made in case 1 through the same permission handler.
        AppContextProvider.getPermissionHandler().onRequestPermissionsResult(this, requestCode, permissions, grantResult);
    }

    @Override
    public void onStop() {
        super.onStop();
        // After a confirm dialog for a known ad, the download is looked up by URL, and the page
        // finishes only when the current bytes reach totalSize and it is not already finishing;
        // every other path leaves it open.
        if (pendingDialog && pendingAd != null) {
            DownloadInfo downloadInfo = DownloadHost.getInstance(null).queryDownloadInfo(pendingAd.url);
            if (downloadInfo != null) {
                long downloadSize = downloadInfo.getCurrentBytes();
                if (downloadSize >= downloadInfo.totalSize) {
                    if (isFinishing()) {
                        return;
                    } else {
                        finish();
                    }
                } else {
                    return;
                }
            } else {
                return;
            }
        } else {
            return;
        }
    }
}
