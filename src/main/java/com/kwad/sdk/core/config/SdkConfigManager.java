/*
 * Holds the SDK's remotely controlled settings and the H5 template configs that go with them.
 * ConfigKeys declares each setting as a typed item built with a decoded key and a default value.
 * init constructs those items, hands loading to ConfigHelper and restores four template configs
 * from SharedPreferences. applyConfigData later passes each template config from a fresh
 * SdkConfigData to an update method, which compares it with the held config and the cached file,
 * then starts a background download that checks a hash prefix before it replaces the cache file
 * and saves the config JSON. The getters read current item values, and some let a
 * DevelopMangerPlugin value take precedence.
 */
package com.kwad.sdk.core.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.ksad.download.utils.NetUtils;
import com.kwad.sdk.SdkBuildInfo;
import com.kwad.sdk.core.config.item.AvatarGuiderConfigItem;
import com.kwad.sdk.core.config.item.BooleanConfigItem;
import com.kwad.sdk.core.config.item.ConfigItemGroup;
import com.kwad.sdk.core.config.item.FloatConfigItem;
import com.kwad.sdk.core.config.item.GuiderConfigItem;
import com.kwad.sdk.core.config.item.InsertScreenConfigItem;
import com.kwad.sdk.core.config.item.InstallActivateReminderConfigItem;
import com.kwad.sdk.core.config.item.IntConfigItem;
import com.kwad.sdk.core.config.item.LongConfigItem;
import com.kwad.sdk.core.config.item.NullableStrConfigItem;
import com.kwad.sdk.core.config.item.PopupConfigItem;
import com.kwad.sdk.core.config.item.ReminderConfigItem;
import com.kwad.sdk.core.config.item.StrConfigItem;
import com.kwad.sdk.core.config.item.StringConfigItem;
import com.kwad.sdk.core.config.item.StringConfigItemWithDefault;
import com.kwad.sdk.core.config.item.StringListConfigItem;
import com.kwad.sdk.core.config.item.StringPairConfigItem;
import com.kwad.sdk.core.config.item.TipsConfigItem;
import com.kwad.sdk.core.diskcache.cachemanager.CacheDownloader;
import com.kwad.sdk.core.log.Logger;
import com.kwad.sdk.core.report.ReportManager;
import com.kwad.sdk.core.request.SdkInitializer;
import com.kwad.sdk.core.response.helper.AdInfoHelper;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.SdkConfigData;
import com.kwad.sdk.plugin.DevelopMangerPlugin;
import com.kwad.sdk.plugin.PluginManager;
import com.kwad.sdk.utils.FileUtils;
import com.kwad.sdk.utils.NetworkUtils;
import com.kwad.sdk.utils.StringUtils;
import com.kwad.sdk.utils.ThreadUtils;

import app.crypto2.StringDecoder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkConfigManager {

    /**
     * Replaced only through setSdkConfigData, because applyConfigData reads its argument but never
     * stores it. It is null until something calls the setter.
     */
    private static volatile SdkConfigData sdkConfigData;
    /**
     * Restored by init and replaced by updateMainTemplate only with a non-null config. After init
     * it is therefore never null, since the prefs loader always returns an object.
     */
    private static volatile SdkConfigData.TemplateConfig mainTemplateConfig;
    /**
     * Restored by init, but updateSplashTemplate assigns its argument even when that is null, so
     * this can become null after applyConfigData.
     */
    private static volatile SdkConfigData.TemplateConfig splashTemplateConfig;
    private static volatile SdkConfigData.TemplateConfig rewardMiniCardTemplateConfig;
    /**
     * Not restored by init, so it stays null until applyConfigData runs updateDownloadPopTemplate.
     */
    private static volatile SdkConfigData.TemplateConfig downloadPopTemplateConfig;
    private static volatile SdkConfigData.TemplateConfig insertScreenTemplateConfig;
    private static volatile SdkConfigData.TemplateConfig interactPageTemplateConfig;
    private static volatile SdkConfigData.TemplateConfig interactPageDialogTemplateConfig;
    private static volatile SdkConfigData.TemplateConfig interstitialTemplateConfig;
    /**
     * Not restored by init. It changes only in updateH5Template, and only to a non-null config, so
     * it is null until the first non-null reward middle endcard config arrives.
     */
    private static volatile SdkConfigData.TemplateConfig middleEndcardTemplateConfig;

    /**
     * Each field is assigned once in the static initializer below, which the JVM runs the first
     * time the class is touched. Calling the empty initAll is enough to make every item exist
     * before anything reads it.
     */
    public static class ConfigKeys {
        public static IntConfigItem mediaPlayerSwitch;
        public static IntConfigItem videoCacheSwitch;
        public static IntConfigItem imageCacheSwitch;
        public static IntConfigItem logUploadSwitch;
        public static IntConfigItem adCacheMinutes;
        public static IntConfigItem autoPlaySwitch;
        public static IntConfigItem muteSwitch;
        public static IntConfigItem playProgressPercent;
        public static IntConfigItem hardwareDecodeSwitch;
        public static IntConfigItem surfaceReuseSwitch;
        public static IntConfigItem requestTimeout;
        public static IntConfigItem preloadSwitch;
        public static IntConfigItem webViewCacheSwitch;
        public static IntConfigItem apkInstallCheckSwitch;
        public static IntConfigItem batchReportSwitch;
        public static IntConfigItem crashReportSwitch;
        public static IntConfigItem anrReportSwitch;
        public static IntConfigItem performanceReportSwitch;
        public static IntConfigItem legacyTrackingSwitch;
        public static IntConfigItem downloadNotificationSwitch;
        public static IntConfigItem installNotificationSwitch;
        public static IntConfigItem deepLinkSwitch;
        public static IntConfigItem marketJumpSwitch;
        public static IntConfigItem landingPagePreloadSwitch;
        public static IntConfigItem forceOrientationMode;
        public static IntConfigItem playableSwitch;
        public static IntConfigItem splashSwitch;
        public static IntConfigItem splashPreloadSwitch;
        public static IntConfigItem splashSkipSwitch;
        public static IntConfigItem rewardSkipSwitch;
        public static IntConfigItem fullScreenSkipSwitch;
        public static IntConfigItem maxConcurrentDownloads;
        public static IntConfigItem screenAdaptSwitch;
        public static IntConfigItem endCardSwitch;
        public static IntConfigItem debugLogSwitch;
        public static IntConfigItem dialogSwitch;
        public static IntConfigItem installReminderSwitch;
        public static IntConfigItem activateReminderSwitch;
        public static IntConfigItem backPressSwitch;
        public static IntConfigItem clickAreaSwitch;
        public static IntConfigItem autoCloseSwitch;
        public static IntConfigItem progressBarSwitch;
        public static IntConfigItem shakeSwitch;
        public static IntConfigItem shakeThreshold;
        public static IntConfigItem loadTimeout;
        public static IntConfigItem slideSwitch;
        public static IntConfigItem rotateSwitch;
        public static IntConfigItem orientationLockSwitch;
        public static IntConfigItem soundSwitch;
        public static IntConfigItem playTimeout;
        public static IntConfigItem retrySwitch;
        public static LongConfigItem reportInterval;
        public static LongConfigItem featureFlags;
        public static BooleanConfigItem webViewDebugEnabled;
        public static BooleanConfigItem lazyInitEnabled;
        public static BooleanConfigItem httpsEnabled;
        public static BooleanConfigItem proxyEnabled;
        public static BooleanConfigItem ipv6Enabled;
        public static BooleanConfigItem dynamicTemplateEnabled;
        public static BooleanConfigItem gzipEnabled;
        public static BooleanConfigItem dnsCacheEnabled;
        public static BooleanConfigItem localCacheCleanEnabled;
        public static BooleanConfigItem cacheCompressEnabled;
        public static FloatConfigItem videoRatio;
        public static StrConfigItem defaultPageName;
        public static StrConfigItem guidePageName;
        public static StrConfigItem pluginBlacklist;
        public static StrConfigItem h5Blacklist;
        public static NullableStrConfigItem jsConfig;
        public static StringListConfigItem whiteList;
        public static StringListConfigItem blackList;
        public static TipsConfigItem tipsConfig;
        public static PopupConfigItem popupConfig;
        public static GuiderConfigItem guiderConfig;
        public static ReminderConfigItem reminderConfig;
        public static AvatarGuiderConfigItem avatarGuiderConfig;
        public static InstallActivateReminderConfigItem installActivateReminderConfig;
        public static StringConfigItemWithDefault appMarketConfig;
        public static IntConfigItem proximitySwitch;
        public static StringConfigItem downloadPathConfig;
        public static ConfigItemGroup configGroup;
        public static IntConfigItem clickDelay;
        public static IntConfigItem webViewLoadMode;
        public static IntConfigItem autoInstallSwitch;
        public static IntConfigItem openAppSwitch;
        public static IntConfigItem strategySwitch;
        public static IntConfigItem templateCacheSwitch;
        public static IntConfigItem expiredCacheCleanSwitch;
        public static IntConfigItem maxCacheCount;
        public static IntConfigItem cacheSizeLimit;
        public static InsertScreenConfigItem insertScreenConfig;
        public static IntConfigItem interstitialSwitch;
        public static IntConfigItem interactPageSwitch;
        public static IntConfigItem missingElementReportSwitch;
        public static IntConfigItem webViewKernelSwitch;
        public static IntConfigItem titleBarSwitch;
        public static IntConfigItem inviteCodeSwitch;
        public static IntConfigItem playTimingSwitch;
        public static StrConfigItem marketUrl;
        public static StrConfigItem promoImageUrl;
        public static IntConfigItem browseType;
        public static IntConfigItem cacheExpireSeconds;
        public static IntConfigItem cacheRetrySeconds;
        public static IntConfigItem h5PageType;
        public static IntConfigItem templateUrlSwitch;
        public static IntConfigItem appIdWriteSwitch;
        public static BooleanConfigItem preloadEnabled;
        public static IntConfigItem stayDuration;
        public static StrConfigItem rewardH5Url;
        public static StrConfigItem rewardH5Checksum;
        public static StrConfigItem supportContact;
        public static IntConfigItem rewardH5Switch;
        public static StringPairConfigItem stringPairConfig;
        public static IntConfigItem smallTemplateTimeout;
        public static StrConfigItem miniCardText;
        public static IntConfigItem inviteQuerySwitch;
        public static IntConfigItem earpiecePlaySwitch;
        public static IntConfigItem insertPageSwitch;
        public static StrConfigItem reportUrl;
        public static IntConfigItem videoPreloadMode;

        static {
            // Each item takes its key from StringDecoder while the class is being initialized, and
            // the second argument is the value used when no stored or remote value has replaced
            // it. Switch-style items default to 0 or 1 and are compared against 1 or 0 by the
            // getters of the outer class.
            mediaPlayerSwitch = new IntConfigItem(StringDecoder.decode(""), 1);
            videoCacheSwitch = new IntConfigItem(StringDecoder.decode(""), 1);
            imageCacheSwitch = new IntConfigItem(StringDecoder.decode(""), 1);
            logUploadSwitch = new IntConfigItem(StringDecoder.decode(""), 1);
            // Default of 59, a minute count going by the field name. Nothing in the outer class
            // reads it.
            adCacheMinutes = new IntConfigItem(StringDecoder.decode(""), 59);
            autoPlaySwitch = new IntConfigItem(StringDecoder.decode(""), 0);
            muteSwitch = new IntConfigItem(StringDecoder.decode(""), 0);
            playProgressPercent = new IntConfigItem(StringDecoder.decode(""), 90);
            hardwareDecodeSwitch = new IntConfigItem(StringDecoder.decode(""), 0);
            surfaceReuseSwitch = new IntConfigItem(StringDecoder.decode(""), 0);
            requestTimeout = new IntConfigItem(StringDecoder.decode(""), 20);
            preloadSwitch = new IntConfigItem(StringDecoder.decode(""), 1);
            webViewCacheSwitch = new IntConfigItem(StringDecoder.decode(""), 0);
            apkInstallCheckSwitch = new IntConfigItem(StringDecoder.decode(""), 0);
            batchReportSwitch = new IntConfigItem(StringDecoder.decode(""), 0);
            crashReportSwitch = new IntConfigItem(StringDecoder.decode(""), 0);
            anrReportSwitch = new IntConfigItem(StringDecoder.decode(""), 1);
            performanceReportSwitch = new IntConfigItem(StringDecoder.decode(""), 1);
            legacyTrackingSwitch = new IntConfigItem(StringDecoder.decode(""), 0);
            downloadNotificationSwitch = new IntConfigItem(StringDecoder.decode(""), 0);
            installNotificationSwitch = new IntConfigItem(StringDecoder.decode(""), 0);
            deepLinkSwitch = new IntConfigItem(StringDecoder.decode(""), 0);
            marketJumpSwitch = new IntConfigItem(StringDecoder.decode(""), 0);
            landingPagePreloadSwitch = new IntConfigItem(StringDecoder.decode(""), 0);
            forceOrientationMode = new IntConfigItem(StringDecoder.decode(""), 0);
            playableSwitch = new IntConfigItem(StringDecoder.decode(""), 0);
            splashSwitch = new IntConfigItem(StringDecoder.decode(""), 0);
            splashPreloadSwitch = new IntConfigItem(StringDecoder.decode(""), 1);
            splashSkipSwitch = new IntConfigItem(StringDecoder.decode(""), 0);
            rewardSkipSwitch = new IntConfigItem(StringDecoder.decode(""), 0);
            fullScreenSkipSwitch = new IntConfigItem(StringDecoder.decode(""), 1);
            maxConcurrentDownloads = new IntConfigItem(StringDecoder.decode(""), 4);
            screenAdaptSwitch = new IntConfigItem(StringDecoder.decode(""), 0);
            endCardSwitch = new IntConfigItem(StringDecoder.decode(""), 0);
            debugLogSwitch = new IntConfigItem(StringDecoder.decode(""), 0);
            dialogSwitch = new IntConfigItem(StringDecoder.decode(""), 0);
            installReminderSwitch = new IntConfigItem(StringDecoder.decode(""), 0);
            activateReminderSwitch = new IntConfigItem(StringDecoder.decode(""), 0);
            backPressSwitch = new IntConfigItem(StringDecoder.decode(""), 0);
            clickAreaSwitch = new IntConfigItem(StringDecoder.decode(""), 0);
            autoCloseSwitch = new IntConfigItem(StringDecoder.decode(""), 1);
            progressBarSwitch = new IntConfigItem(StringDecoder.decode(""), 0);
            shakeSwitch = new IntConfigItem(StringDecoder.decode(""), 0);
            shakeThreshold = new IntConfigItem(StringDecoder.decode(""), 200);
            // Default of 5000. getLoadTimeout also falls back to 5000 whenever the stored value is
            // zero or negative, so both paths give the same figure.
            loadTimeout = new IntConfigItem(StringDecoder.decode(""), 5000);
            slideSwitch = new IntConfigItem(StringDecoder.decode(""), 0);
            rotateSwitch = new IntConfigItem(StringDecoder.decode(""), 0);
            orientationLockSwitch = new IntConfigItem(StringDecoder.decode(""), 1);
            soundSwitch = new IntConfigItem(StringDecoder.decode(""), 1);
            playTimeout = new IntConfigItem(StringDecoder.decode(""), 10000);
            retrySwitch = new IntConfigItem(StringDecoder.decode(""), 1);
            // Long items take a long default, hence the L suffix on 5000.
            reportInterval = new LongConfigItem(StringDecoder.decode(""), 5000L);
            // With a default of 0, hasFlag returns false for every flag until a stored value sets
            // some bits.
            featureFlags = new LongConfigItem(StringDecoder.decode(""), 0L);
            webViewDebugEnabled = new BooleanConfigItem(StringDecoder.decode(""), false);
            lazyInitEnabled = new BooleanConfigItem(StringDecoder.decode(""), false);
            httpsEnabled = new BooleanConfigItem(StringDecoder.decode(""), true);
            proxyEnabled = new BooleanConfigItem(StringDecoder.decode(""), false);
            ipv6Enabled = new BooleanConfigItem(StringDecoder.decode(""), false);
            dynamicTemplateEnabled = new BooleanConfigItem(StringDecoder.decode(""), true);
            gzipEnabled = new BooleanConfigItem(StringDecoder.decode(""), false);
            dnsCacheEnabled = new BooleanConfigItem(StringDecoder.decode(""), false);
            localCacheCleanEnabled = new BooleanConfigItem(StringDecoder.decode(""), false);
            cacheCompressEnabled = new BooleanConfigItem(StringDecoder.decode(""), false);
            // FloatConfigItem default of 0.0f. No getter in this class exposes it.
            videoRatio = new FloatConfigItem(StringDecoder.decode(""), 0.0f);
            defaultPageName = new StrConfigItem(StringDecoder.decode(""), "");
            guidePageName = new StrConfigItem(StringDecoder.decode(""), "");
            pluginBlacklist = new StrConfigItem(StringDecoder.decode(""), "");
            h5Blacklist = new StrConfigItem(StringDecoder.decode(""), "");
            // The only item whose default is null, so getJsConfig can return null when nothing has
            // been stored.
            jsConfig = new NullableStrConfigItem(StringDecoder.decode(""), null);
            // Both list items start with a fresh empty ArrayList of capacity 0. getBlackList
            // relies on this to keep its @NonNull promise before any value is loaded.
            whiteList = new StringListConfigItem(StringDecoder.decode(""), new ArrayList<>(0));
            blackList = new StringListConfigItem(StringDecoder.decode(""), new ArrayList<>(0));
            // These composite items are built with no-argument constructors, so their keys and
            // defaults are set inside their own classes rather than here.
            tipsConfig = new TipsConfigItem();
            popupConfig = new PopupConfigItem();
            guiderConfig = new GuiderConfigItem();
            reminderConfig = new ReminderConfigItem();
            avatarGuiderConfig = new AvatarGuiderConfigItem();
            installActivateReminderConfig = new InstallActivateReminderConfigItem();
            appMarketConfig = new StringConfigItemWithDefault(StringDecoder.decode(""), "");
            proximitySwitch = new IntConfigItem(StringDecoder.decode(""), 0);
            // Both the key and the default value of this item come from StringDecoder.
            downloadPathConfig = new StringConfigItem(StringDecoder.decode(""), StringDecoder.decode(""));
            configGroup = new ConfigItemGroup();
            clickDelay = new IntConfigItem(StringDecoder.decode(""), 800);
            webViewLoadMode = new IntConfigItem(StringDecoder.decode(""), 0);
            autoInstallSwitch = new IntConfigItem(StringDecoder.decode(""), 1);
            openAppSwitch = new IntConfigItem(StringDecoder.decode(""), 0);
            strategySwitch = new IntConfigItem(StringDecoder.decode(""), 1);
            templateCacheSwitch = new IntConfigItem(StringDecoder.decode(""), 0);
            expiredCacheCleanSwitch = new IntConfigItem(StringDecoder.decode(""), 1);
            // Default of 0, which both getMaxCacheCount and getMaxDisplayCount return unchanged.
            maxCacheCount = new IntConfigItem(StringDecoder.decode(""), 0);
            cacheSizeLimit = new IntConfigItem(StringDecoder.decode(""), 0);
            insertScreenConfig = new InsertScreenConfigItem();
            interstitialSwitch = new IntConfigItem(StringDecoder.decode(""), 0);
            interactPageSwitch = new IntConfigItem(StringDecoder.decode(""), 0);
            missingElementReportSwitch = new IntConfigItem(StringDecoder.decode(""), 0);
            webViewKernelSwitch = new IntConfigItem(StringDecoder.decode(""), 0);
            titleBarSwitch = new IntConfigItem(StringDecoder.decode(""), 0);
            inviteCodeSwitch = new IntConfigItem(StringDecoder.decode(""), 0);
            playTimingSwitch = new IntConfigItem(StringDecoder.decode(""), 0);
            marketUrl = new StrConfigItem(StringDecoder.decode(""), "");
            promoImageUrl = new StrConfigItem(StringDecoder.decode(""), "");
            browseType = new IntConfigItem(StringDecoder.decode(""), 0);
            // Both values are in seconds and are converted to milliseconds by their getters. The
            // default of 5 becomes 5000.
            cacheExpireSeconds = new IntConfigItem(StringDecoder.decode(""), 5);
            cacheRetrySeconds = new IntConfigItem(StringDecoder.decode(""), 5);
            h5PageType = new IntConfigItem(StringDecoder.decode(""), 0);
            templateUrlSwitch = new IntConfigItem(StringDecoder.decode(""), 1);
            appIdWriteSwitch = new IntConfigItem(StringDecoder.decode(""), 0);
            preloadEnabled = new BooleanConfigItem(StringDecoder.decode(""), true);
            stayDuration = new IntConfigItem(StringDecoder.decode(""), 5);
            rewardH5Url = new StrConfigItem(StringDecoder.decode(""), "");
            rewardH5Checksum = new StrConfigItem(StringDecoder.decode(""), "");
            supportContact = new StrConfigItem(StringDecoder.decode(""), "");
            rewardH5Switch = new IntConfigItem(StringDecoder.decode(""), 1);
            stringPairConfig = new StringPairConfigItem();
            smallTemplateTimeout = new IntConfigItem(StringDecoder.decode(""), 5);
            // The default text, like the key, is decoded at class initialization.
            miniCardText = new StrConfigItem(StringDecoder.decode(""), StringDecoder.decode(""));
            inviteQuerySwitch = new IntConfigItem(StringDecoder.decode(""), 0);
            earpiecePlaySwitch = new IntConfigItem(StringDecoder.decode(""), 0);
            insertPageSwitch = new IntConfigItem(StringDecoder.decode(""), 1);
            reportUrl = new StrConfigItem(StringDecoder.decode(""), "");
            videoPreloadMode = new IntConfigItem(StringDecoder.decode(""), 0);
        }

        // Calling this forces the static initializer above to run.
        public static void initAll() {
        }
    }


    /**
     * Null only if init has not run. After init this holds a non-null config, possibly with empty
     * fields.
     */
    public static SdkConfigData.TemplateConfig getTemplateConfig() {
        return mainTemplateConfig;
    }

    /**
     * Always returns a non-null TemplateConfig. If the file holds no JSON, or a string that is not
     * valid JSON, the JSONException is swallowed and the freshly constructed object is returned as
     * it is. Callers can therefore use the result without a null check.
     */
    private static SdkConfigData.TemplateConfig loadTemplateConfigFromPrefs(Context context, String spFile) {
        SdkConfigData.TemplateConfig result = new SdkConfigData.TemplateConfig();
        SharedPreferences sharedPreferences = context.getSharedPreferences(spFile, Context.MODE_PRIVATE);
        // An empty default means a missing entry skips parsing entirely instead of throwing.
        String templateConfigJson = sharedPreferences.getString(StringDecoder.decode(""), "");
        if (!StringUtils.isEmpty(templateConfigJson)) {
            try {
                result.parseJson(new JSONObject(templateConfigJson));
            } catch (JSONException e) {
                // ignored
            }
        }
        return result;
    }

    /**
     * Touches disk through SharedPreferences, so it is marked for a worker thread. The order
     * matters: initAll first forces every ConfigKeys item to be constructed, and only then does
     * ConfigHelper.load run, followed by the template restores.
     */
    @WorkerThread
    public static void init(Context context) {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));

        ConfigKeys.initAll();

        ConfigHelper.load(context);

        // Restore the cached template configs
        mainTemplateConfig = loadTemplateConfigFromPrefs(context, StringDecoder.decode(""));
        // Each template kind reads its own prefs file, the same file downloadH5Template writes
        // after a verified download. Download pop, insert screen, interstitial, interact page
        // dialog and middle endcard configs are not restored here and stay null until
        // applyConfigData.
        splashTemplateConfig = loadTemplateConfigFromPrefs(context, StringDecoder.decode(""));
        rewardMiniCardTemplateConfig = loadTemplateConfigFromPrefs(context, StringDecoder.decode(""));
        interactPageTemplateConfig = loadTemplateConfigFromPrefs(context, StringDecoder.decode(""));
    }

    /**
     * A non-null config triggers a download when no config is held yet, when the cache file is
     * missing, or when the new checksum is non-empty and differs from the held one. For example,
     * with a held checksum of "a1" a new "a2" triggers a download, but an empty new checksum does
     * not. A null config changes nothing.
     */
    @WorkerThread
    public static void updateH5Template(final Context context, final SdkConfigData.TemplateConfig config) {
        if (config != null) {
            boolean isLocalFileInvalid = middleEndcardTemplateConfig == null
                    || !getMiddleEndcardTemplateFile(context).exists()
                    || (!TextUtils.isEmpty(config.h5Checksum) && !config.h5Checksum.equals(middleEndcardTemplateConfig.h5Checksum));
            // The download is requested only if there is a URL, because downloadH5Template returns
            // early on an empty one anyway.
            if (isLocalFileInvalid && !TextUtils.isEmpty(config.h5Url)) {
                downloadH5Template(context, config, StringDecoder.decode(""), StringDecoder.decode(""));
            }
            // The held config is replaced at once, before the asynchronous download finishes. So a
            // later call with the same checksum starts a new download only if the cache file is
            // absent.
            middleEndcardTemplateConfig = config;
        }
    }

    /**
     * Returns at once. The network, hash and file work runs on a ThreadUtils executor. spFile and
     * cacheFileName tie each template kind to its own prefs file and cache file name.
     */
    private static void downloadH5Template(final Context context, final SdkConfigData.TemplateConfig config,
                                           final String spFile, final String cacheFileName) {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") +
                config.toJson() + StringDecoder.decode("") + spFile + StringDecoder.decode("") + cacheFileName);
        // An empty URL means there is nothing to fetch, so no task is scheduled.
        if (StringUtils.isEmpty(config.h5Url)) {
            return;
        }
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                String url = config.h5Url;
                // The directory sits under the app cache directory. mkdir creates only the last
                // level, which is enough because getCacheDir is its parent. If the directory
                // cannot be created, the task logs and gives up without touching prefs.
                File cacheDir = new File(context.getCacheDir(), StringDecoder.decode(""));
                if (!cacheDir.exists() && !cacheDir.mkdir()) {
                    Logger.log(StringDecoder.decode(""),
                            StringDecoder.decode(""));
                    return;
                }
                // The download goes to a separate prefixed file in the same directory, so the live
                // cache file is overwritten only after the checks below pass.
                File tempFile = new File(cacheDir, StringDecoder.decode("") + cacheFileName);
                // On failure it reports one of two decoded reasons depending on whether the
                // network is available, then returns. The old cache file and the prefs entry are
                // left as they were.
                if (!CacheDownloader.downloadToFile(tempFile, url)) {
                    String reason = StringDecoder.decode(NetUtils.isNetworkAvailable(context) ? "" : "");
                    ReportManager.reportDownloadFailure(url, reason);
                    return;
                }
                // A develop value, when present, decides whether the checksum checks are skipped.
                // Its value is cast to Boolean; when there is no value, the checks run.
                DevelopMangerPlugin.DevelopValue value = PluginManager.get(DevelopMangerPlugin.class)
                        .getDevelopValue(StringDecoder.decode(""));
                // A develop override may skip the checksum verification
                boolean skipChecksumCheck = value != null ? ((Boolean) value.getValue()).booleanValue() : false;
                // The hash is computed even when the checks are skipped, but it is used only
                // inside the check branch.
                String fileHash = FileUtils.getFileHash(tempFile);
                if (!skipChecksumCheck) {
                    // Without an expected checksum the file is never installed unless the develop
                    // override skips the checks.
                    if (TextUtils.isEmpty(config.h5Checksum)) {
                        return;
                    }
                    // The comparison needs at least 10 characters of hash. A null or shorter hash
                    // abandons the install silently, with no report.
                    if (fileHash == null || fileHash.length() < 10) {
                        return;
                    }
                    // Only the first 10 characters of the file hash are compared, ignoring case.
                    // For example, a hash starting "3F9A0C12B7" matches a config checksum of
                    // "3f9a0c12b7".
                    String realCheckSum = fileHash.substring(0, 10);
                    Logger.log(StringDecoder.decode(""), StringDecoder.decode("") +
                            realCheckSum + StringDecoder.decode("") + config.h5Checksum);
                    // A mismatch is reported as a download failure and logged. The temp file is
                    // not copied, so the previous cache file stays in use.
                    if (!realCheckSum.equalsIgnoreCase(config.h5Checksum)) {
                        ReportManager.reportDownloadFailure(url, StringDecoder.decode(""));
                        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
                        return;
                    }
                }
                // Replace the cached file with the downloaded one
                CacheDownloader.copyFile(tempFile, new File(cacheDir, cacheFileName));
                // Persist the config that belongs to the new file
                SharedPreferences sharedPreferences = context.getSharedPreferences(spFile, Context.MODE_PRIVATE);
                // The config is written only after the copy succeeds, so the JSON that init later
                // restores describes the file actually on disk.
                String templateConfigJsonStr = config.toJson().toString();
                // apply writes asynchronously, so a read of this prefs file straight afterwards
                // may see the earlier JSON from disk only after the in-memory update; the
                // SharedPreferences object itself already holds the new value.
                sharedPreferences.edit().putString(StringDecoder.decode(""), templateConfigJsonStr).apply();
            }
        });
    }

    /**
     * Runs each template kind through its update method in a fixed order. It dereferences
     * sdkConfigData.templateConfigMap directly, so that map must be non-null, although the
     * individual configs may be null. It does not store sdkConfigData; setSdkConfigData does that
     * separately.
     */
    public static void applyConfigData(Context context, SdkConfigData sdkConfigData) {
        updateMainTemplate(context, sdkConfigData.templateConfig);
        updateSplashTemplate(context, sdkConfigData.splashConfig);
        updateRewardMiniCardTemplate(context, sdkConfigData.rewardMiniCardConfig);

        // These three, and the two interact page configs, come from templateConfigMap rather than
        // from top-level fields of SdkConfigData.
        updateDownloadPopTemplate(context, sdkConfigData.templateConfigMap.downloadPopWindowConfig);
        updateInsertScreenTemplate(context, sdkConfigData.templateConfigMap.insertScreenTemplateConfig);
        updateInterstitialTemplate(context, sdkConfigData.templateConfigMap.interstitialAdConfig);

        // The reward middle endcard config goes through updateH5Template, which like
        // updateMainTemplate ignores a null config instead of clearing the held one.
        updateH5Template(context, sdkConfigData.rewardMiddleEndcardConfig);
        updateInteractPageTemplate(context, sdkConfigData.templateConfigMap.interactPageConfig);
        updateInteractPageDialogTemplate(context, sdkConfigData.templateConfigMap.interactPageDialogTipsConfig);
    }

    public static void setSdkConfigData(SdkConfigData data) {
        sdkConfigData = data;
    }

    /**
     * Bitwise test against the stored feature mask. With a mask of 5 (binary 101), hasFlag(4)
     * gives 4 & 5 = 4, which is true, and hasFlag(2) gives 0, which is false. hasFlag(0) is always
     * false.
     */
    public static boolean hasFlag(long flag) {
        return (flag & ConfigKeys.featureFlags.getValue().longValue()) != 0L;
    }

    /**
     * The checks run in order and each can reject. A download count of zero or less, or a count
     * above the limit, returns false before the install, activation and network checks run. For
     * example, count 3 with limit 5, app not installed, activation count 1 with limit 2 and a
     * connected network gives true.
     */
    public static boolean isAdShowable(AdInfo info, Context context) {
        boolean couldNotDownload = AdInfoHelper.getDownloadCount(info) <= 0;
        if (couldNotDownload) {
            return false;
        }

        // A count equal to the limit still passes, since only a strictly greater count rejects.
        boolean overDownloadLimit =
                AdInfoHelper.getDownloadCount(info) > AdInfoHelper.getDownloadLimit(info);
        if (overDownloadLimit) {
            return false;
        }

        boolean installed = AdInfoHelper.isAppInstalled(info, context);

        boolean activateCountExceeded =
                AdInfoHelper.getActivateCount(info) > AdInfoHelper.getActivateLimit(info);

        boolean networkAvailable = NetworkUtils.isNetworkConnected(context);

        // All three must hold: the app is not installed, the activation count is within its limit,
        // and the network is connected.
        return !installed && !activateCountExceeded && networkAvailable;
    }

    public static boolean isSplashSkipEnabled() {
        return ConfigKeys.splashSkipSwitch.getValue().intValue() == 1;
    }

    /**
     * Returns exactly the same value as getMaxCacheCount.
     */
    public static int getMaxDisplayCount() {
        return getMaxCacheCount();
    }

    /**
     * True for every build mode other than 1. isWebViewDebugEnabled uses the same test to force
     * false when the mode is 1.
     */
    public static boolean isDevelopOverrideEnabled() {
        return SdkBuildInfo.buildMode != 1;
    }

    /**
     * Returns null when SdkInitializer has no app context yet. Otherwise it returns the host app's
     * package name.
     */
    public static String getAppPackageNameKey() {
        Context context = SdkInitializer.getAppContext();
        return context == null ? null : context.getPackageName();
    }

    public static boolean isShakeEnabled() {
        return ConfigKeys.shakeSwitch.getValue().intValue() == 1;
    }

    public static int getShakeThreshold() {
        return ConfigKeys.shakeThreshold.getValue().intValue();
    }

    public static int getClickDelay() {
        return ConfigKeys.clickDelay.getValue().intValue();
    }

    public static boolean isInstallReminderEnabled() {
        return ConfigKeys.installReminderSwitch.getValue().intValue() == 1;
    }

    public static boolean isActivateReminderEnabled() {
        return ConfigKeys.activateReminderSwitch.getValue().intValue() == 1;
    }

    /**
     * A develop value, when present, overrides the stored switch completely. Otherwise the switch
     * must equal exactly 1.
     */
    public static boolean isDebugLogEnabled() {
        DevelopMangerPlugin.DevelopValue value =
                PluginManager.get(DevelopMangerPlugin.class).getDevelopValue(StringDecoder.decode(""));
        if (value != null) {
            return (Boolean) value.getValue();
        }
        return ConfigKeys.debugLogSwitch.getValue().intValue() == 1;
    }

    public static int getWebViewLoadMode() {
        return ConfigKeys.webViewLoadMode.getValue().intValue();
    }

    public static boolean isAutoInstallEnabled() {
        return ConfigKeys.autoInstallSwitch.getValue().intValue() == 1;
    }

    public static boolean isTemplateCacheEnabled() {
        return ConfigKeys.templateCacheSwitch.getValue().intValue() == 1;
    }

    public static boolean isExpiredCacheCleanEnabled() {
        return ConfigKeys.expiredCacheCleanSwitch.getValue().intValue() == 1;
    }

    public static int getMaxCacheCount() {
        return ConfigKeys.maxCacheCount.getValue().intValue();
    }

    public static boolean isMissingElementReportEnabled() {
        return ConfigKeys.missingElementReportSwitch.getValue().intValue() == 1;
    }

    public static boolean isWebViewKernelEnabled() {
        return ConfigKeys.webViewKernelSwitch.getValue().intValue() == 1;
    }

    public static boolean isPlayTimingEnabled() {
        return ConfigKeys.playTimingSwitch.getValue().intValue() == 1;
    }

    public static int getBrowseType() {
        return ConfigKeys.browseType.getValue().intValue();
    }

    /**
     * Multiplying by the long literal 1000L does the arithmetic in long, so a large second count
     * such as 3,000,000 gives 3,000,000,000 ms without the overflow int multiplication would
     * cause.
     */
    public static long getCacheRetryMillis() {
        return ConfigKeys.cacheRetrySeconds.getValue().intValue() * 1000L;
    }

    /**
     * Same conversion as getCacheRetryMillis. The default of 5 seconds returns 5000.
     */
    public static long getCacheExpireMillis() {
        return ConfigKeys.cacheExpireSeconds.getValue().intValue() * 1000L;
    }

    public static int getH5PageType() {
        return ConfigKeys.h5PageType.getValue().intValue();
    }

    public static String getMarketUrl() {
        return ConfigKeys.marketUrl.getValue();
    }

    public static String getPromoImageUrl() {
        return ConfigKeys.promoImageUrl.getValue();
    }

    public static boolean isTitleBarEnabled() {
        return ConfigKeys.titleBarSwitch.getValue().intValue() == 1;
    }

    public static boolean isTemplateUrlEnabled() {
        return ConfigKeys.templateUrlSwitch.getValue().intValue() == 1;
    }

    public static boolean isAppIdWriteEnabled() {
        return ConfigKeys.appIdWriteSwitch.getValue().intValue() == 1;
    }

    /**
     * Both halves come from the single StringPairConfigItem, so the two getters read the same
     * loaded pair.
     */
    public static String getPairConfigFirst() {
        return ConfigKeys.stringPairConfig.getFirst();
    }

    public static String getPairConfigSecond() {
        return ConfigKeys.stringPairConfig.getSecond();
    }

    public static String getRewardH5Url() {
        return ConfigKeys.rewardH5Url.getValue();
    }

    public static String getRewardH5Checksum() {
        return ConfigKeys.rewardH5Checksum.getValue();
    }

    public static String getSupportContact() {
        return ConfigKeys.supportContact.getValue();
    }

    public static boolean isRewardH5Enabled() {
        return ConfigKeys.rewardH5Switch.getValue().intValue() == 1;
    }

    public static int getSmallTemplateTimeout() {
        return ConfigKeys.smallTemplateTimeout.getValue().intValue();
    }

    public static String getMiniCardText() {
        return ConfigKeys.miniCardText.getValue();
    }

    public static boolean isInsertPageEnabled() {
        return ConfigKeys.insertPageSwitch.getValue().intValue() == 1;
    }

    public static boolean isEarpiecePlayEnabled() {
        return ConfigKeys.earpiecePlaySwitch.getValue().intValue() == 1;
    }

    public static String getReportUrl() {
        return ConfigKeys.reportUrl.getValue();
    }

    public static int getVideoPreloadMode() {
        return ConfigKeys.videoPreloadMode.getValue().intValue();
    }

    public static SdkConfigData getSdkConfigData() {
        return sdkConfigData;
    }

    public static SdkConfigData.TemplateConfig getSplashTemplateConfig() {
        return splashTemplateConfig;
    }

    /**
     * Only builds the path; it neither creates nor checks the file. Like every template file
     * getter here, it is static synchronized and so locks on the SdkConfigManager class.
     */
    public static synchronized File getDownloadPopTemplateFile(Context context) {
        File cacheDir = new File(context.getCacheDir(), StringDecoder.decode(""));
        return new File(cacheDir, StringDecoder.decode(""));
    }

    /**
     * Uses the same download test as the other updates, but assigns its argument even when it is
     * null. So a missing interact page config clears the held one, and getInteractPageH5Url then
     * returns null.
     */
    @WorkerThread
    public static void updateInteractPageTemplate(final Context context, final SdkConfigData.TemplateConfig config) {
        if (config != null) {
            boolean isLocalFileInvalid = interactPageTemplateConfig == null
                    || !getInteractPageTemplateFile(context).exists()
                    || (!TextUtils.isEmpty(config.h5Checksum) && !config.h5Checksum.equals(interactPageTemplateConfig.h5Checksum));
            if (isLocalFileInvalid && !TextUtils.isEmpty(config.h5Url)) {
                downloadH5Template(context, config, StringDecoder.decode(""), StringDecoder.decode(""));
            }
        }
        interactPageTemplateConfig = config;
    }

    /**
     * When nothing is held, each call returns a new empty TemplateConfig, so changes a caller
     * makes to that object are not kept.
     */
    public static SdkConfigData.TemplateConfig getRewardMiniCardTemplateConfig() {
        if (rewardMiniCardTemplateConfig != null) {
            return rewardMiniCardTemplateConfig;
        } else {
            return new SdkConfigData.TemplateConfig();
        }
    }

    /**
     * Path only; the file exists only after a verified download has been copied there.
     */
    public static synchronized File getInsertScreenTemplateFile(Context context) {
        File cacheDir = new File(context.getCacheDir(), StringDecoder.decode(""));
        return new File(cacheDir, StringDecoder.decode(""));
    }

    /**
     * Same pattern as updateInteractPageTemplate: a null argument clears the held dialog config.
     */
    @WorkerThread
    public static void updateInteractPageDialogTemplate(final Context context, final SdkConfigData.TemplateConfig config) {
        if (config != null) {
            boolean isLocalFileInvalid = interactPageDialogTemplateConfig == null
                    || !getInteractPageDialogTemplateFile(context).exists()
                    || (!TextUtils.isEmpty(config.h5Checksum) && !config.h5Checksum.equals(interactPageDialogTemplateConfig.h5Checksum));
            if (isLocalFileInvalid && !TextUtils.isEmpty(config.h5Url)) {
                downloadH5Template(context, config, StringDecoder.decode(""), StringDecoder.decode(""));
            }
        }
        interactPageDialogTemplateConfig = config;
    }

    public static SdkConfigData.TemplateConfig getDownloadPopTemplateConfig() {
        return downloadPopTemplateConfig;
    }

    public static synchronized File getInterstitialTemplateFile(Context context) {
        File cacheDir = new File(context.getCacheDir(), StringDecoder.decode(""));
        return new File(cacheDir, StringDecoder.decode(""));
    }

    /**
     * Private, so it is reachable only through applyConfigData. A null config keeps the config
     * restored by init.
     */
    @WorkerThread
    private static void updateMainTemplate(final Context context, final SdkConfigData.TemplateConfig config) {
        if (config != null) {
            boolean isLocalFileInvalid = mainTemplateConfig == null
                    || !getMainTemplateFile(context).exists()
                    || (!TextUtils.isEmpty(config.h5Checksum) && !config.h5Checksum.equals(mainTemplateConfig.h5Checksum));
            if (isLocalFileInvalid && !TextUtils.isEmpty(config.h5Url)) {
                downloadH5Template(context, config, StringDecoder.decode(""), StringDecoder.decode(""));
            }
            mainTemplateConfig = config;
        }
    }

    public static SdkConfigData.TemplateConfig getInterstitialTemplateConfig() {
        return interstitialTemplateConfig;
    }

    /**
     * updateMainTemplate checks this path for existence to decide whether to download again.
     */
    public static synchronized File getMainTemplateFile(Context context) {
        File cacheDir = new File(context.getCacheDir(), StringDecoder.decode(""));
        return new File(cacheDir, StringDecoder.decode(""));
    }

    /**
     * Unlike updateMainTemplate, it assigns null when the new splash config is null.
     */
    @WorkerThread
    private static void updateSplashTemplate(final Context context, final SdkConfigData.TemplateConfig config) {
        if (config != null) {
            boolean isLocalFileInvalid = splashTemplateConfig == null
                    || !getSplashTemplateFile(context).exists()
                    || (!TextUtils.isEmpty(config.h5Checksum) && !config.h5Checksum.equals(splashTemplateConfig.h5Checksum));
            if (isLocalFileInvalid && !TextUtils.isEmpty(config.h5Url)) {
                downloadH5Template(context, config, StringDecoder.decode(""), StringDecoder.decode(""));
            }
        }
        splashTemplateConfig = config;
    }

    public static synchronized File getSplashTemplateFile(Context context) {
        File cacheDir = new File(context.getCacheDir(), StringDecoder.decode(""));
        return new File(cacheDir, StringDecoder.decode(""));
    }

    /**
     * Null either when no config is held or when the held config has a null URL.
     */
    public static String getInteractPageH5Url() {
        if (interactPageTemplateConfig != null) {
            return interactPageTemplateConfig.h5Url;
        }
        return null;
    }

    /**
     * Assigns even a null config. getRewardMiniCardTemplateConfig covers that case by returning an
     * empty object.
     */
    @WorkerThread
    private static void updateRewardMiniCardTemplate(final Context context, final SdkConfigData.TemplateConfig config) {
        if (config != null) {
            boolean isLocalFileInvalid = rewardMiniCardTemplateConfig == null
                    || !getRewardMiniCardTemplateFile(context).exists()
                    || (!TextUtils.isEmpty(config.h5Checksum) && !config.h5Checksum.equals(rewardMiniCardTemplateConfig.h5Checksum));
            if (isLocalFileInvalid && !TextUtils.isEmpty(config.h5Url)) {
                downloadH5Template(context, config, StringDecoder.decode(""), StringDecoder.decode(""));
            }
        }
        rewardMiniCardTemplateConfig = config;
    }

    public static synchronized File getRewardMiniCardTemplateFile(Context context) {
        File cacheDir = new File(context.getCacheDir(), StringDecoder.decode(""));
        return new File(cacheDir, StringDecoder.decode(""));
    }

    /**
     * Null until applyConfigData has supplied an interact page dialog config, since init does not
     * restore one.
     */
    public static String getInteractPageDialogH5Url() {
        if (interactPageDialogTemplateConfig != null) {
            return interactPageDialogTemplateConfig.h5Url;
        }
        return null;
    }

    /**
     * The file check is done before the config check, but the result is the same as in the other
     * updates: download when the file is missing, no config is held, or a non-empty checksum
     * differs.
     */
    @WorkerThread
    private static void updateDownloadPopTemplate(final Context context, final SdkConfigData.TemplateConfig config) {
        if (config != null) {
            File file = getDownloadPopTemplateFile(context);
            boolean isLocalFileInvalid = !file.exists();
            isLocalFileInvalid = isLocalFileInvalid || (downloadPopTemplateConfig == null
                    || (!TextUtils.isEmpty(config.h5Checksum) && !config.h5Checksum.equals(downloadPopTemplateConfig.h5Checksum)));
            if (isLocalFileInvalid && !TextUtils.isEmpty(config.h5Url)) {
                downloadH5Template(context, config, StringDecoder.decode(""), StringDecoder.decode(""));
            }
        }
        downloadPopTemplateConfig = config;
    }

    /**
     * Existence of this file is one of the three conditions updateH5Template tests.
     */
    public static synchronized File getMiddleEndcardTemplateFile(Context context) {
        File cacheDir = new File(context.getCacheDir(), StringDecoder.decode(""));
        return new File(cacheDir, StringDecoder.decode(""));
    }

    /**
     * Same decision as updateDownloadPopTemplate, against the insert screen file and held config.
     * A null argument clears the held config.
     */
    @WorkerThread
    private static void updateInsertScreenTemplate(final Context context, final SdkConfigData.TemplateConfig config) {
        if (config != null) {
            File insertScreenFile = getInsertScreenTemplateFile(context);
            boolean isLocalInsertScreenFileInvalid = !insertScreenFile.exists();
            isLocalInsertScreenFileInvalid = isLocalInsertScreenFileInvalid
                    || (insertScreenTemplateConfig == null
                    || (!TextUtils.isEmpty(config.h5Checksum) && !config.h5Checksum.equals(insertScreenTemplateConfig.h5Checksum)));
            if (isLocalInsertScreenFileInvalid && !TextUtils.isEmpty(config.h5Url)) {
                downloadH5Template(context, config, StringDecoder.decode(""), StringDecoder.decode(""));
            }
        }
        insertScreenTemplateConfig = config;
    }

    /**
     * False when no config is held. Otherwise it depends on the config's own notEmpty check.
     */
    public static boolean hasInteractPageTemplate() {
        if (interactPageTemplateConfig == null) {
            return false;
        }
        return interactPageTemplateConfig.notEmpty();
    }

    public static synchronized File getInteractPageTemplateFile(Context context) {
        File cacheDir = new File(context.getCacheDir(), StringDecoder.decode(""));
        return new File(cacheDir, StringDecoder.decode(""));
    }

    /**
     * The raw List cast passes the item's value straight through without copying, so callers share
     * the stored list.
     */
    public static List<String> getWhiteList() {
        return (List) ConfigKeys.whiteList.getValue();
    }

    /**
     * Same decision as the other file-first updates. A null argument clears the held interstitial
     * config.
     */
    @WorkerThread
    private static void updateInterstitialTemplate(final Context context, final SdkConfigData.TemplateConfig config) {
        if (config != null) {
            File interstitialFile = getInterstitialTemplateFile(context);
            boolean isInterstitialFileInvalid = !interstitialFile.exists();
            isInterstitialFileInvalid = isInterstitialFileInvalid
                    || (interstitialTemplateConfig == null
                    || (!TextUtils.isEmpty(config.h5Checksum) && !config.h5Checksum.equals(interstitialTemplateConfig.h5Checksum)));
            if (isInterstitialFileInvalid && !TextUtils.isEmpty(config.h5Url)) {
                downloadH5Template(context, config, StringDecoder.decode(""), StringDecoder.decode(""));
            }
        }
        interstitialTemplateConfig = config;
    }

    public static synchronized File getInteractPageDialogTemplateFile(Context context) {
        File cacheDir = new File(context.getCacheDir(), StringDecoder.decode(""));
        return new File(cacheDir, StringDecoder.decode(""));
    }

    /**
     * Can return null, since this item's default is null.
     */
    public static String getJsConfig() {
        return ConfigKeys.jsConfig.getValue();
    }

    /**
     * Build mode 1 always gives false, regardless of any override. Otherwise a develop value wins
     * over the stored item, and the result is cast to Boolean.
     */
    public static boolean isWebViewDebugEnabled() {
        if (SdkBuildInfo.buildMode == 1) {
            return false;
        } else {
            DevelopMangerPlugin.DevelopValue value =
                    PluginManager.get(DevelopMangerPlugin.class).getDevelopValue(StringDecoder.decode(""));
            return (Boolean) (value != null ? value.getValue() : ConfigKeys.webViewDebugEnabled.getValue());
        }
    }

    /**
     * A stored value of 0 or below falls back to 5000. For example, -1 gives 5000 and 3000 gives
     * 3000.
     */
    public static int getLoadTimeout() {
        int timeout = ConfigKeys.loadTimeout.getValue().intValue();
        return timeout > 0 ? timeout : 5000;
    }

    /**
     * A develop value whose own value is a non-null Integer wins. If there is no develop value, or
     * it holds null, the stored item is used, which defaults to 20.
     */
    public static int getRequestTimeout() {
        DevelopMangerPlugin.DevelopValue value =
                PluginManager.get(DevelopMangerPlugin.class).getDevelopValue(StringDecoder.decode(""));
        if (value != null) {
            Integer developTimeout = (Integer) value.getValue();
            if (developTimeout != null) {
                return developTimeout;
            }
        }
        return ConfigKeys.requestTimeout.getValue().intValue();
    }

    /**
     * The non-null promise relies on the item's value, which starts as an empty list.
     */
    @NonNull
    public static List<String> getBlackList() {
        return (List) ConfigKeys.blackList.getValue();
    }

    /**
     * Unlike the getters that test for equality with 1, any non-zero value counts as on here, so a
     * stored 2 enables it.
     */
    public static boolean isWebViewCacheEnabled() {
        return ConfigKeys.webViewCacheSwitch.getValue().intValue() != 0;
    }

    public static boolean isDynamicTemplateEnabled() {
        DevelopMangerPlugin.DevelopValue value =
                PluginManager.get(DevelopMangerPlugin.class).getDevelopValue(StringDecoder.decode(""));
        return (Boolean) (value != null ? value.getValue() : ConfigKeys.dynamicTemplateEnabled.getValue());
    }

    /**
     * Any non-zero value enables it. The default of 1 means it starts enabled.
     */
    public static boolean isPerformanceReportEnabled() {
        return ConfigKeys.performanceReportSwitch.getValue().intValue() != 0;
    }

    /**
     * Inverted test: true only when the stored value is exactly 0, which is the default.
     */
    public static boolean isLegacyTrackingOff() {
        return ConfigKeys.legacyTrackingSwitch.getValue().intValue() == 0;
    }

    public static boolean isLazyInitEnabled() {
        return ConfigKeys.lazyInitEnabled.getValue().booleanValue();
    }

    public static boolean isCacheCompressEnabled() {
        return ConfigKeys.cacheCompressEnabled.getValue().booleanValue();
    }

    /**
     * Null until updateH5Template receives a non-null config, because init does not restore this
     * one.
     */
    public static SdkConfigData.TemplateConfig getMiddleEndcardTemplateConfig() {
        return middleEndcardTemplateConfig;
    }

    /**
     * Returns the raw stored int. The default is 0, and no mapping of other values is applied
     * here.
     */
    public static int getForceOrientationMode() {
        return ConfigKeys.forceOrientationMode.getValue().intValue();
    }

    public static boolean isScreenAdaptEnabled() {
        return ConfigKeys.screenAdaptSwitch.getValue().intValue() == 1;
    }

    public static String getDefaultPageName() {
        return ConfigKeys.defaultPageName.getValue();
    }

    public static String getGuidePageName() {
        return ConfigKeys.guidePageName.getValue();
    }

    /**
     * Default of 1, so it starts enabled until a stored value other than 1 replaces it.
     */
    public static boolean isAutoCloseEnabled() {
        return ConfigKeys.autoCloseSwitch.getValue().intValue() == 1;
    }
}
