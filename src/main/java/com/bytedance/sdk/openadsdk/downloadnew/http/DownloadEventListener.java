/*
 * Receives download events through two callbacks and forwards them to the SDK's download event
 * logger; b also reports them from a background task. a passes the model to onV3Event and b passes
 * it to onEvent. Both are skipped when no logger is set, or when the logger asks for filtering and
 * the model's string form contains a fixed marker. LogTask parses an embedded JSON object from
 * model.h when it is built. In run it lets DownloadHelper handle the event first, and reports
 * through EventReporter only when that did not claim it and model.b is on a fixed list. getExtra
 * exposes the same JSON parsing to other code.
 */
package com.bytedance.sdk.openadsdk.downloadnew.http;

import app.crypto2.StringDecoder;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.TTDownloadEventLogger;
import com.bytedance.sdk.openadsdk.core.AdSdkManager;
import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.downloadnew.appdownload.DownloadHelper;
import com.bytedance.sdk.openadsdk.downloadnew.task.DownloadAdData;
import com.bytedance.sdk.openadsdk.cache3.EventReporter;

import app.threadpool.PriorityTask;
import app.threadpool.ThreadPools;
import app.util3.Logger;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装事件上报回调
 */
public class DownloadEventListener implements e.v.a.a.a.c.c {

    /**
     * Held weakly so the listener does not keep the context alive.
     */
    private final WeakReference<Context> contextRef;

    public DownloadEventListener(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * Returns the JSON object stored as a string under a fixed key of model.h. It returns null
     * when the model, model.h or the string is missing, or when the string is not valid JSON.
     */
    public static JSONObject getExtra(e.v.a.a.a.f.c requestModel) {
        return parseExtraJson(requestModel);
    }

    @Override
    public void a(@NonNull e.v.a.a.a.f.c model) {
        Logger.debugWithTag(StringDecoder.decode(""), StringDecoder.decode("") + model);
        dispatchLog(model, true);
    }

    @Override
    public void b(@NonNull e.v.a.a.a.f.c model) {
        Logger.debugWithTag(StringDecoder.decode(""), StringDecoder.decode("") + model);
        dispatchLog(model, false);
        // dispatchLog runs on the caller's thread; submitAdLog moves the report built from the
        // parsed ad data to the cached thread pool.
        submitAdLog(model);
    }

    private void submitAdLog(e.v.a.a.a.f.c model) {
        if (model == null) {
            return;
        }
        ThreadPools.executeCached(LogTask.create(model));
    }

    // ===== OpenSDK 统计过滤 =====

    private boolean matchesFilter(e.v.a.a.a.f.c model) {
        boolean stringified = model.d;
        String extra = model.toString();
        // Matches when the model's toString output contains a fixed marker; an empty string never
        // matches.
        return !TextUtils.isEmpty(extra) && extra.contains(StringDecoder.decode(""));
    }

    private static JSONObject parseExtraJson(e.v.a.a.a.f.c model) {
        if (model == null || model.h == null) {
            return null;
        }
        // optString returns an empty string for a missing key, so the emptiness check covers both
        // an absent value and a blank one.
        String modelJson = model.h.optString(StringDecoder.decode(""));
        if (!TextUtils.isEmpty(modelJson)) {
            try {
                return new JSONObject(modelJson);
            } catch (JSONException e) {
                // Invalid JSON prints the stack trace and falls through to the null return.
                e.printStackTrace();
            }
        }
        return null;
    }

    private void dispatchLog(e.v.a.a.a.f.c model, boolean onStart) {
        TTDownloadEventLogger downloadEventLoggerImpl = AdSdkManager.getInstance().getDownloadEventLogger();
        if (downloadEventLoggerImpl == null || model == null) {
            return;
        }
        // Filtering applies only when the logger turns it on; otherwise every model with a logger
        // present is forwarded.
        if (downloadEventLoggerImpl.shouldFilterOpenSdkLog()
                && matchesFilter(model)) {
            return;
        }
        if (onStart) {
            downloadEventLoggerImpl.onV3Event(model);
        } else {
            downloadEventLoggerImpl.onEvent(model);
        }
    }

    /**
     * 异步上报下载事件的任务
     */
    public static class LogTask extends PriorityTask {

        /**
         * logSink and adConfig stay null when parsing in the constructor fails, and run checks
         * both before reporting.
         */
        private final e.v.a.a.a.f.c model;
        private AdModel logSink;
        private DownloadAdData adConfig;

        /**
         * Parses the same embedded JSON as parseExtraJson, reads a nested object under another
         * fixed key into DownloadAdData, and sets model.c_3 as its event label. Any exception is
         * swallowed, leaving logSink, and possibly adConfig, null.
         */
        private LogTask(e.v.a.a.a.f.c model) {
            super(StringDecoder.decode(""));
            this.model = model;
            if (model != null && model.h != null) {
                String modelJson = model.h.optString(StringDecoder.decode(""));
                if (!TextUtils.isEmpty(modelJson)) {
                    try {
                        adConfig = DownloadAdData.fromJson(new JSONObject(modelJson).optJSONObject(StringDecoder.decode("")));
                        adConfig.setEventLabel(model.c_3);
                        if (adConfig != null) {
                            logSink = adConfig.adModel;
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        public static LogTask create(e.v.a.a.a.f.c model) {
            return new LogTask(model);
        }

        private Context getContext() {
            return AppContextHolder.getContext();
        }

        @Override
        public void run() {
            try {
                if (model == null) {
                    return;
                }
                final String eventName = model.b;
                Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + eventName);
                Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + model.c_3);
                // Uses adConfig.eventTag when it is present and non-empty; otherwise it falls back
                // to model.b.
                String eventTag = adConfig != null && !TextUtils.isEmpty(adConfig.eventTag) ? adConfig.eventTag : eventName;
                final HashMap adTrackUrls = new HashMap<>();
                // DownloadHelper gets the first chance at the event; when it returns true the
                // event counts as handled and nothing else is reported.
                boolean isEventProcessed = DownloadHelper.notifyDownloadListeners(eventTag, model.c_3, logSink, adTrackUrls);
                if (isEventProcessed) {
                    return;
                }
                // Every later step needs all four values, so a failed parse or a missing name or
                // label ends the task here.
                if (adConfig == null || logSink == null || TextUtils.isEmpty(model.b) || TextUtils.isEmpty(model.c_3)) {
                    return;
                }
                JSONObject extraJson = getExtra(model);
                // From here the tag is always adConfig.eventTag, even if it is empty, unlike the
                // fallback passed to DownloadHelper.
                eventTag = adConfig.eventTag;
                if (isReportable(model.b)) {
                    String eventLabel = model.c_3;
                    // One specific label value is excluded from reporting even when the event name
                    // is on the list.
                    if (StringDecoder.decode("").equals(eventLabel)) {
                        return;
                    }
                    EventReporter.reportJson(getContext(), logSink, eventTag, model.c_3, extraJson);
                }
            } catch (Throwable t) {
                // Any Throwable is caught and logged so the failure stays inside this task instead
                // of escaping to the pool thread.
                Logger.errorWithThrowable(StringDecoder.decode(""), StringDecoder.decode(""), t);
            }
        }

        /**
         * True only when eventName is non-empty and model.b equals one of a fixed list of names.
         * run passes model.b, so both checks apply to the same value.
         */
        private boolean isReportable(String eventName) {
            return !TextUtils.isEmpty(eventName)
                    && (StringDecoder.decode("").equals(model.b)
                    || StringDecoder.decode("").equals(model.b)
                    || StringDecoder.decode("").equals(model.b)
                    || StringDecoder.decode("").equals(model.b)
                    || StringDecoder.decode("").equals(model.b)
                    || StringDecoder.decode("").equals(model.b)
                    || StringDecoder.decode("").equals(model.b)
                    || StringDecoder.decode("").equals(model.b)
                    || StringDecoder.decode("").equals(model.b)
                    || StringDecoder.decode("").equals(model.b)
                    || StringDecoder.decode("").equals(model.b)
                    || StringDecoder.decode("").equals(model.b)
                    || StringDecoder.decode("").equals(model.b)
                    || StringDecoder.decode("").equals(model.b)
                    || StringDecoder.decode("").equals(model.b)
                    || StringDecoder.decode("").equals(model.b)
                    || StringDecoder.decode("").equals(model.b)
                    || StringDecoder.decode("").equals(model.b)
                    || StringDecoder.decode("").equals(model.b)
                    || StringDecoder.decode("").equals(model.b)
                    || StringDecoder.decode("").equals(model.b)
                    || StringDecoder.decode("").equals(model.b)
                    || StringDecoder.decode("").equals(model.b));
        }
    }
}
