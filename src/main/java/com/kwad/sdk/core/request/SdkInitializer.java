/*
 * Runs SDK start-up, and only the first call takes effect. init stores the context and listener in
 * static fields and hands an InitTask to ThreadUtils. The task initialises SdkConfigManager,
 * signals onReady, reports app start once, then fetches remote config. loadConfig parses the
 * response into SdkConfigData, optionally updates the player config, then applies and stores the
 * data and calls onConfigLoaded. Because the static fields are shared by init, the task and the
 * callbacks, init must run first or getAppContext and getListener return null.
 */
package com.kwad.sdk.core.request;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.kwad.sdk.core.config.ConfigHelper;
import com.kwad.sdk.core.config.SdkConfigManager;
import com.kwad.sdk.core.log.Logger;
import com.kwad.sdk.core.network.BaseResultData;
import com.kwad.sdk.core.network.ConfigParser;
import com.kwad.sdk.core.network.RequestCallback;
import com.kwad.sdk.core.network.RequestMeta;
import com.kwad.sdk.core.report.ReportManager;
import com.kwad.sdk.core.response.model.SdkConfigData;
import com.kwad.sdk.utils.ThreadUtils;
import com.kwai.video.ksvodplayerkit.KSVodPlayerCoreInitConfig;

import app.crypto2.StringDecoder;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkInitializer {
    private static Context appContext;
    private static InitListener listener;
    private static boolean reported;
    private static volatile boolean initialized;

    /**
     * The synchronized method with the volatile flag lets only the first call through. Later
     * calls, even with a different context or listener, log and return without replacing the
     * stored ones.
     */
    public static synchronized void init(Context context, InitListener initListener) {
        if (initialized) {
            Logger.print(StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }
        // The flag is set before the task is handed over and is never cleared in this class, so a
        // start that fails later still blocks any further init calls.
        initialized = true;
        appContext = context;
        listener = initListener;
        ThreadUtils.execute(new InitTask());
    }

    public static void loadConfig() {
        Logger.print(StringDecoder.decode(""), StringDecoder.decode(""));
        // ConfigParser is subclassed inline: getRequestMeta supplies a new ConfigRequest, and
        // parseResult delegates to parseConfig, which turns the raw JSON into SdkConfigData.
        new ConfigParser() {
            @NonNull
            public ConfigRequest buildRequest() {
                return new ConfigRequest();
            }

            @NonNull
            public SdkConfigData parseConfig(String json) throws JSONException {
                JSONObject object = new JSONObject(json);
                SdkConfigData data = new SdkConfigData();
                data.parseJson(object);
                // The player-config step has its own try block, so a failure there is only logged
                // and the parsed data is still returned.
                try {
                    boolean enabled = SdkConfigManager.isDevelopOverrideEnabled();
                    String playerConfig = SdkConfigManager.getAppPackageNameKey();
                    // The player config is pushed only when the develop override is enabled and
                    // the key string is non-empty.
                    if (enabled && !TextUtils.isEmpty(playerConfig)) {
                        KSVodPlayerCoreInitConfig.updatePlayerConfig(playerConfig);
                    }
                } catch (Throwable t) {
                    Logger.print(t);
                }
                return data;
            }

            @NonNull
            @Override
            public BaseResultData parseResult(String json) throws JSONException {
                return parseConfig(json);
            }

            @NonNull
            @Override
            public RequestMeta getRequestMeta() {
                return this.buildRequest();
            }
        }.request(new RequestCallback<ConfigRequest, SdkConfigData>() {
            @Override
            public void onSuccess(@NonNull ConfigRequest request) {
                Logger.print(StringDecoder.decode(""), StringDecoder.decode("") + request.getRequestUrl());
                super.onSuccess(request);
            }

            @Override
            public void onError(@NonNull ConfigRequest request, int code, String msg) {
                super.onError(request, code, msg);
                Logger.print(StringDecoder.decode(""), StringDecoder.decode("") + code + StringDecoder.decode("") + msg);
            }

            @Override
            public void onSuccess(@NonNull ConfigRequest request, @NonNull SdkConfigData sdkConfigData) {
                // ConfigHelper is initialised, then SdkConfigManager applies and stores the data,
                // and only after both steps is the listener told through onConfigLoaded.
                ConfigHelper.init(getAppContext());
                SdkConfigManager.applyConfigData(getAppContext(), sdkConfigData);
                SdkConfigManager.setSdkConfigData(sdkConfigData);
                if (getListener() != null) {
                    getListener().onConfigLoaded(sdkConfigData);
                }
            }
        });
    }

    public static boolean setReported(boolean value) {
        reported = value;
        return value;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static InitListener getListener() {
        return listener;
    }

    public static boolean isReported() {
        return reported;
    }

    public interface InitListener {
        void onReady();

        void onConfigLoaded(@NonNull SdkConfigData sdkConfigData);
    }

    public static class InitTask implements Runnable {
        @Override
        public void run() {
            // SdkConfigManager.init runs before onReady, so the listener is signalled only after
            // local config setup has returned.
            SdkConfigManager.init(getAppContext());
            if (getListener() != null) {
                getListener().onReady();
            }
            // reported is set only after reportAppStart returns. If reporting throws, the flag
            // stays false and loadConfig is not reached on this run.
            if (!isReported()) {
                ReportManager.reportAppStart(getAppContext());
                setReported(true);
            }
            loadConfig();
        }
    }
}
