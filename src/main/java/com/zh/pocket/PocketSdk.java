/*
 * Sets up the ad SDK. It keeps the Application, starts the ad networks from any config already
 * held, hooks foreground/background tracking, starts device-ID collection and stores the keys. It
 * then requests the ad config for appId. A successful reply is saved as JSON in ConfigStore,
 * placed in AdConfigHolder.config, and the ad networks are started again from it. Each network
 * starts only when the config gives a non-empty app id for its source number: 1, 2 or 3.
 */
package com.zh.pocket;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.google.gson.Gson;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.qq.e.comm.managers.GDTADManager;
import com.zh.pocket.http.bean.ADConfigBean;
import com.zh.pocket.utils.ActivityFrontBackProcessor;

import ads.ActivityTracker2;
import ads.AdApi;
import ads.AdConfigHolder;
import ads.AdLog;
import ads.ApiClient;
import ads.ApiResponse;
import ads.AppHolder;
import ads.AppUtils;
import ads.CipherConstants;
import ads.ConfigStore;
import ads.DeviceInfoCollector;
import ads.ForegroundTracker;
import ads.OaidListener;
import ads.ResultCallback2;

import app.crypto2.StringDecoder;

import java.util.Objects;

public class PocketSdk {

    /**
     * Needs AppHolder's Application to be set already, which initSDK does before calling this. The
     * ForegroundTracker feeds lifecycle events into the ActivityTracker2 singleton, and the added
     * listener passes each foreground change to ActivityFrontBackProcessor.
     */
    private static void registerFrontBackCallbacks() {
        Application app = AppHolder.getApplication();
        ActivityTracker2 tracker = ActivityTracker2.getInstance();
        Objects.requireNonNull(tracker);
        app.registerActivityLifecycleCallbacks(new ForegroundTracker(tracker));
        ActivityTracker2 listenerTracker = ActivityTracker2.getInstance();
        ActivityTracker2.ForegroundListener listener = new ActivityTracker2.ForegroundListener() {
            @Override
            public void onForegroundChanged(boolean isForeground) {
                ActivityFrontBackProcessor.processor(isForeground);
            }
        };
        if (!listenerTracker.listeners.contains(listener)) {
            listenerTracker.listeners.add(listener);
        }
    }

    // 初始化广点通AI
    private static void initGdtSdk(Context context) {
        // Source 1 selects the GDTADManager app id. TextUtils.isEmpty treats null and "" alike, so
        // a config without this source skips the network without failing.
        if (TextUtils.isEmpty(AdConfigHolder.getAppIdBySource(1))) {
            return;
        }
        GDTADManager.getInstance().initWith(context, AdConfigHolder.getAppIdBySource(1));
    }

    // 初始化快手AI
    private static void initKsSdk(Context context) {
        // Source 3 selects the KsAdSDK app id; the SDK is set up with notifications shown and
        // debug off.
        if (TextUtils.isEmpty(AdConfigHolder.getAppIdBySource(3))) {
            return;
        }
        KsAdSDK.init(context, new SdkConfig.Builder()
                .appId(AdConfigHolder.getAppIdBySource(3))
                .showNotification(true)
                .debug(false)
                .build());
    }

    /**
     * 初始化SDK
     *
     * @param appId  应用的appid
     */
    public static void initSDK(Context context, String publicKey, String appId) {
        // Only the first call stores the application context; later calls keep the Application
        // already held. The cast relies on getApplicationContext returning the Application.
        if (AppHolder.getApplication() == null) {
            AppHolder.instance.application = (Application) context.getApplicationContext();
        }
        // When a config from an earlier fetch is already in memory, the networks start at once
        // instead of waiting for the request below.
        if (AdConfigHolder.config != null) {
            initAdSdks(context);
        }

        registerFrontBackCallbacks();

        JLibrary.InitEntry(context);
        MdidSdkHelper.InitSdk(context, true, new OaidListener());
        // A null publicKey becomes an empty string, so secondaryKey is never null after this line.
        CipherConstants.primaryKey = appId;
        CipherConstants.secondaryKey = publicKey == null ? "" : publicKey;

        // The interceptor is added to the shared client builder before the config request below is
        // created.
        ApiClient.instance.clientBuilder.interceptors.add(new DeviceInfoCollector());

        //初始化广告配置信息
        ApiClient.create(AdApi.class).getConfig(appId).onCompleted(new ResultCallback2<ADConfigBean>() {
            @Override
            public void onResult(ApiResponse<ADConfigBean> response) {
                // Both a success flag and non-null data are needed. Otherwise only a log line is
                // written, with the server message appended when it is non-empty, and the held
                // config stays as it was.
                if (response.isSuccess() && response.data != null) {
                    // The config is saved as JSON first and then set in memory, so initAdSdks
                    // below reads the new data through AdConfigHolder.
                    ConfigStore.putString(StringDecoder.decode(""), new Gson().toJson(response.data));
                    AdConfigHolder.config = response.data;// 保存data
                    // Uses the stored Application, not the caller's context, because this callback
                    // can run after that context is gone.
                    initAdSdks(AppHolder.getApplication());
                    Log.println(Log.INFO, AdLog.TAG, StringDecoder.decode(""));
                } else {
                    AdLog.print(!TextUtils.isEmpty(response.message) ? StringDecoder.decode("") + response.message : StringDecoder.decode(""));
                }
            }

            @Override
            public void onError(Throwable e) {
                AdLog.print(StringDecoder.decode("") + e.getMessage());
            }
        });
    }

    /**
     * 初始化SDK
     *
     * @param context 上下文
     * @param appId   应用的appid
     */
    public static void initSDK(Context context, String appId) {
        // Passes an empty public key, which gives the same result as passing null to the
        // three-argument form.
        initSDK(context, "", appId);
    }

    /**
     * 初始化穿山甲AI
     *
     * @param context app上下文
     */
    private static void initTtSdk(Context context) {
        // Source 2 selects the TTAdSdk app id. The app name comes from the stored Application's
        // label, so AppHolder must already be set.
        if (TextUtils.isEmpty(AdConfigHolder.getAppIdBySource(2))) {
            return;
        }
        TTAdSdk.init(context, new TTAdConfig.Builder()
                .appId(AdConfigHolder.getAppIdBySource(2))
                .useTextureView(true)
                .appName(AppUtils.getAppLabel(AppHolder.getApplication()))
                .titleBarTheme(1)
                .allowShowNotify(true)
                .debug(false)
                .directDownloadNetworkType(4)
                .supportMultiProcess(false)
                .build());
    }

    /**
     * The three networks are started one after another. Each returns early when it has no app id,
     * so any subset of them may start.
     */
    public static void initAdSdks(Context context) {
        initGdtSdk(context);
        initTtSdk(context);
        initKsSdk(context);
    }
}
