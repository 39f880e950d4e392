// Stand-in for the analytics SDK's facade (com.bytedance.embedapplog.AppLog): init wires the SDK's own
// classes in app.device (config, device-id loader, event store, session tracker, dispatcher on its own
// thread, page tracking); the rest are the called accessors. toEncryptByte keeps the compression
// half of the SDK's body encoding (gzip); its cipher half is native code that isn't here.
package com.bytedance.embedapplog;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.zip.GZIPOutputStream;

import app.device.ActivityTracker2;
import app.device.AppConfig;
import app.device.DeviceIdLoader;
import app.device.EventDispatcher;
import app.device.EventStore;
import app.device.JsonRecord;
import app.device.OaidFetcher;
import app.device.SessionTracker;

public final class AppLog {
    public static final HashMap<String, String> sCustomNetParams = new HashMap<>();

    private static volatile boolean encryptAndCompress = true;
    private static volatile InitConfig initConfig;

    private static final IDataObserver dataObserver = new IDataObserver() {
        @Override
        public void onIdLoaded(String deviceId, String installId, String ssid) {
        }

        @Override
        public void onRemoteIdGet(boolean changed, String oldDid, String newDid, String oldIid, String newIid,
                                  String oldSsid, String newSsid) {
        }

        @Override
        public void onRemoteConfigGet(boolean changed, JSONObject config) {
        }

        @Override
        public void onRemoteAbConfigGet(boolean changed, JSONObject abConfig) {
        }
    };

    private AppLog() {
    }

    /** Starts the SDK: builds its parts and lets the dispatcher's thread collect the device info. */
    public static synchronized void init(Context context, InitConfig config) {
        EventDispatcher dispatcher = EventDispatcher.getInstance();
        if (dispatcher.workHandler != null) {
            return;
        }
        Application application = (Application) context.getApplicationContext();
        initConfig = config;
        AppConfig appConfig = new AppConfig(application, config);
        dispatcher.application = application;
        dispatcher.appConfig = appConfig;
        dispatcher.deviceIdLoader = new DeviceIdLoader(application, appConfig);
        dispatcher.eventStore = new EventStore(application, dispatcher.deviceIdLoader, appConfig);
        dispatcher.sessionManager = new SessionTracker(dispatcher.deviceIdLoader, appConfig);
        HandlerThread thread = new HandlerThread("AppLog");
        thread.start();
        dispatcher.workHandler = new Handler(thread.getLooper(), dispatcher);
        dispatcher.workHandler.sendEmptyMessage(1);
        application.registerActivityLifecycleCallbacks(new ActivityTracker2(null));
    }

    public static InitConfig getInitConfig() {
        return initConfig;
    }

    private static AppConfig config() {
        EventDispatcher dispatcher = EventDispatcher.instance;
        return dispatcher == null ? null : dispatcher.appConfig;
    }

    public static void setOaidObserver(IOaidObserver observer) {
        OaidFetcher.observer = observer;
    }

    public static IDataObserver getDataObserver() {
        return dataObserver;
    }

    public static IAppParam getIAppParam() {
        return null;
    }

    public static IExtraParams getExtraParams() {
        return null;
    }

    public static boolean getEncryptAndCompress() {
        return encryptAndCompress;
    }

    public static boolean getAutoActiveState() {
        return true;
    }

    public static int getSuccRate() {
        AppConfig config = config();
        return config == null ? 0 : config.getSuccessRate();
    }

    public static JSONObject getAbConfig() {
        AppConfig config = config();
        return config == null ? null : config.getAbConfig();
    }

    public static String getAbConfigVersion() {
        AppConfig config = config();
        return config == null ? null : config.getAbVersion();
    }

    public static String getAbSDKVersion() {
        AppConfig config = config();
        return config == null ? null : config.getHeaderValue();
    }

    /** A value of the collected device header, or {@code fallback} when it's absent or of another type. */
    @SuppressWarnings("unchecked")
    public static <T> T getHeaderValue(String key, T fallback) {
        EventDispatcher dispatcher = EventDispatcher.instance;
        Object value = dispatcher == null || dispatcher.deviceIdLoader == null ? null : dispatcher.deviceIdLoader.data.opt(key);
        if (value == null || fallback != null && !fallback.getClass().isInstance(value)) {
            return fallback;
        }
        return (T) value;
    }

    public static void onEventV3(String event, Bundle params) {
        JSONObject json = new JSONObject();
        if (params != null) {
            for (String key : params.keySet()) {
                try {
                    json.put(key, params.get(key));
                } catch (JSONException ignored) {
                }
            }
        }
        onEventV3(event, json);
    }

    public static void onEventV3(String event, JSONObject params) {
        EventDispatcher.addEvent(new JsonRecord(event, params == null ? new JSONObject() : params));
    }

    /** Stores the events logged so far now instead of at the next batch. */
    public static void flush() {
        EventDispatcher dispatcher = EventDispatcher.instance;
        if (dispatcher != null && dispatcher.workHandler != null) {
            dispatcher.workHandler.sendEmptyMessage(4);
        }
    }

    /** The body encoding: gzip of the UTF-8 text when compression is on, else the text's bytes. */
    public static byte[] toEncryptByte(String text) {
        byte[] bytes = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
        if (!encryptAndCompress) {
            return bytes;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(bytes.length);
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(bytes);
        } catch (IOException e) {
            return bytes;
        }
        return out.toByteArray();
    }
}
