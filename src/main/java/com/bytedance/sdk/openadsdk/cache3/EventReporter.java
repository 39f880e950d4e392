/*
 * Builds ad-tracking events as JSON payloads and hands them to the dispatcher returned by
 * AppContextHolder.getEventDispatcher(). Most public report methods shape their arguments
 * (durations, maps, nested JSON, view times) into a JSONObject and pass it to sendEventWithExtras
 * or sendSimpleEvent. Those two add the model's slot id and create an AdEvent keyed by the model's
 * unique key. The impression, ad-detail, video and timing paths move work to ThreadPools when
 * called on the main thread, and compute any time offset before the hand-off. Two paths also
 * preload URL lists from the model through the cache manager when an app id exists; the class
 * keeps no fields of its own.
 */
package com.bytedance.sdk.openadsdk.cache3;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.bytedance.JProtect;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.core.AdInitHelper;
import com.bytedance.sdk.openadsdk.core.AdModelParser;
import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.AppIdProvider;
import com.bytedance.sdk.openadsdk.core.deviceinfo.DeviceInfo;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.model.AdRenderInfo;
import com.bytedance.sdk.openadsdk.core.model.MaterialConfig;
import com.bytedance.sdk.openadsdk.device.AdCommonUtils;
import com.bytedance.sdk.openadsdk.device.DisplayUtils;
import com.bytedance.sdk.openadsdk.device.SharedPrefsHelper;
import com.bytedance.sdk.openadsdk.dislike.filter.DislikeInfo;
import com.bytedance.sdk.openadsdk.network.DeviceInfoReporter;
import app.threadpool.PriorityTask;
import app.threadpool.ThreadPools;
import app.util3.Logger;
import app.crypto2.StringDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventReporter {

    /**
     * Sends an event that is not tied to an AdModel: the payload holds only value, under one key.
     * AdEvent.create receives category in the position slot, action as the action and tag in the
     * slot that other methods fill with the model's unique key.
     */
    public static void sendEvent(Context context, String tag, String value, String category, String action) {
        JSONObject jsonObj = new JSONObject();
        try {
            // A JSONException can only come from putOpt itself; it is swallowed, so the event is
            // still dispatched with whatever the object holds.
            jsonObj.putOpt(StringDecoder.decode(""), value);
        } catch (JSONException e) {
        }
        AdEvent adEvent = AdEvent.create(context, category, action, tag, jsonObj);
        AppContextHolder.getEventDispatcher().dispatch(adEvent);
        if (Logger.enabled) {
            Logger.info(StringDecoder.decode(""), StringDecoder.decode("") + category + StringDecoder.decode("") + action + " " + tag);
        }
    }

    /**
     * Builds the detailed ad event. When renderInfo is present, its JSON is enriched with device
     * info, the preload flag, device status, the caller's extras and the full-screen flag, then
     * stored as a string. The slot id and the clamped time offset are added at the top level. A
     * null context falls back to the application context held by AppContextHolder.
     */
    private static void sendAdEvent(Context context, String tag, AdModel adModel, AdRenderInfo renderInfo, String adPosition, boolean isPreload, Map<String, Object> extra, float timeOffset) {
        if (context == null) {
            context = AppContextHolder.getContext();
        }
        JSONObject jsonObj = new JSONObject();
        try {
            if (renderInfo != null) {
                JSONObject jsonExtra = renderInfo.toJson();
                jsonExtra.put(StringDecoder.decode(""), DeviceInfo.buildDeviceInfo(context).toString());
                jsonExtra.put(StringDecoder.decode(""), isPreload);
                // Extras are copied after the built-in keys, so a caller's entry with the same
                // name replaces the device info, the preload flag or a status value.
                DisplayUtils.addDeviceStatus(jsonExtra);
                if (extra != null) {
                    for (Map.Entry<String, Object> entry : extra.entrySet()) {
                        jsonExtra.put(entry.getKey(), entry.getValue());
                    }
                }
                // Runs last, so the full-screen flag overrides any same-named extra.
                putFullScreenFlag(adModel, jsonExtra, adPosition);
                jsonObj.put(StringDecoder.decode(""), jsonExtra.toString());
            }
            jsonObj.putOpt(StringDecoder.decode(""), adModel.getSlotId());
            // The negated test also catches NaN, because every comparison with NaN is false. For
            // example, -3.5 or NaN becomes 0, while 2.0 is kept.
            if (!(timeOffset > 0)) {
                timeOffset = 0;
            }
            jsonObj.putOpt(StringDecoder.decode(""), timeOffset);
        } catch (JSONException e) {
        }
        // adPosition fills the position slot and tag the action slot, the same order
        // sendEventWithExtras uses.
        AdEvent adEvent = AdEvent.create(context, adPosition, tag, adModel.getUniqueKey(), jsonObj);
        AppContextHolder.getEventDispatcher().dispatch(adEvent);
        String appId = AppIdProvider.getAppId(AppContextHolder.getContext());
        // Click URLs are preloaded only when an app id is known and the tag matches one particular
        // decoded action name; all other tags only dispatch.
        if (!TextUtils.isEmpty(appId)) {
            if (StringDecoder.decode("").equals(tag)) {
                List<String> downLoad_start_reports = adModel.getClickUrls();
                AppContextHolder.getCacheManager().preload(appId, downLoad_start_reports, true);
            }
        }
        if (Logger.enabled) {
            String outLogMsg = tag + " " + adModel.getUniqueKey();
            Logger.info(StringDecoder.decode(""), outLogMsg);
        }
    }

    /**
     * Sends an event whose payload carries only the slot id. A null model returns before anything
     * is built, so nothing is dispatched or logged.
     */
    private static void sendSimpleEvent(Context context, AdModel adModel, String adPosition, String action) {
        if (adModel == null) {
            return;
        }
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.putOpt(StringDecoder.decode(""), adModel.getSlotId());
        } catch (JSONException e) {
        }
        AdEvent adEvent = AdEvent.create(context, adPosition, action, adModel.getUniqueKey(), jsonObj);
        AppContextHolder.getEventDispatcher().dispatch(adEvent);
        if (Logger.enabled) {
            Logger.info(StringDecoder.decode(""), StringDecoder.decode("") + adPosition + StringDecoder.decode("") + action + " " + adModel.getUniqueKey());
        }
    }

    /**
     * Common sink for most public methods; it writes the slot id into jsonObj in place. A null
     * jsonObj is passed through to AdEvent.create as null without a slot id, while a null model
     * sends nothing.
     */
    private static void sendEventWithExtras(Context context, AdModel adModel, String adPosition, String action, JSONObject jsonObj) {
        if (adModel == null) {
            return;
        }
        if (null != jsonObj) {
            try {
                jsonObj.putOpt(StringDecoder.decode(""), adModel.getSlotId());
            } catch (JSONException e) {
            }
        }
        AdEvent adEvent = AdEvent.create(context, adPosition, action, adModel.getUniqueKey(), jsonObj);
        AppContextHolder.getEventDispatcher().dispatch(adEvent);
        if (Logger.enabled) {
            Logger.info(StringDecoder.decode(""), StringDecoder.decode("") + adPosition + StringDecoder.decode("") + action + " " + adModel.getUniqueKey());
        }
    }

    /**
     * Wraps the single word in a one-element list, because the dislike manager's filter takes a
     * list.
     */
    public static void reportFilterWord(@NonNull DislikeInfo info, FilterWord filterWord) {
        ArrayList<FilterWord> filterWords = new ArrayList<>();
        filterWords.add(filterWord);
        AppContextHolder.getDislikeManager().filter(info, filterWords);
        if (Logger.enabled) {
            Logger.info(StringDecoder.decode(""), StringDecoder.decode("") + info.getTitle());
        }
    }

    /**
     * Mutates the caller's jsonObj. It reads a nested JSON string from it, adds device info,
     * writes the string back and sets the position. A time offset is added only for one specific
     * action. If the nested string is not valid JSON, the parse throws and every later put is
     * skipped, but the event is still dispatched.
     */
    private static void sendVideoEvent(String tag, String adPosition, String action, long position, long percentage, JSONObject jsonObj, float timeOffset) {
        if (null != jsonObj) {
            JSONObject jsonObject = new JSONObject();
            try {
                // A null default makes a missing key leave jsonObject as a fresh empty object
                // rather than parsing text.
                String extraJsonStr = jsonObj.optString(StringDecoder.decode(""), null);
                if (null != extraJsonStr) {
                    jsonObject = new JSONObject(extraJsonStr);
                }
                jsonObject.put(StringDecoder.decode(""), DeviceInfo.buildDeviceInfo(AppContextHolder.getContext()).toString());
                jsonObj.put(StringDecoder.decode(""), jsonObject.toString());
                jsonObj.put(StringDecoder.decode(""), adPosition);
                if (StringDecoder.decode("").equals(action)) {
                    if (!(timeOffset > 0)) {
                        timeOffset = 0;
                    }
                    jsonObj.putOpt(StringDecoder.decode(""), timeOffset);
                }
            } catch (JSONException e) {
            }
        }
        // Uses the variant of AdEvent that also takes position and percentage.
        AdEvent adEvent = AdEvent.createWithTimes(tag, adPosition, action, position, percentage, jsonObj);
        AppContextHolder.getEventDispatcher().dispatch(adEvent);
        if (Logger.enabled) {
            Logger.info(StringDecoder.decode(""), StringDecoder.decode(""));
        }
    }

    /**
     * Reports how long has passed since startTime and returns 0 so the caller can reset its stored
     * start. A non-positive start reports nothing and is returned unchanged. For example, start
     * 1000 with the clock at 4000 reports "3000" and returns 0.
     */
    public static long reportDuration(long startTime, AdModel adModel, String adPosition) {
        if (startTime > 0) {
            long endTime = System.currentTimeMillis();
            long duration = endTime - startTime;
            String durationStr = duration + "";
            reportWithString(durationStr, adModel, adPosition);
            startTime = 0;
        }
        return startTime;
    }

    /**
     * Start/stop toggle. On start it returns the current time, which the caller stores. On stop it
     * reports the time elapsed since the startTime passed in and returns 0. The stop call
     * therefore needs the value returned by the earlier start call.
     */
    public static long reportDurationOrStart(long startTime, boolean isStart, AdModel adModel, String adPosition) {
        if (isStart) {
            startTime = System.currentTimeMillis();//开始计时
        } else {
            long endTime = System.currentTimeMillis();
            long duration = endTime - startTime;
            String jsonStr = duration + "";
            reportWithString(jsonStr, adModel, adPosition);
            startTime = 0;
        }
        return startTime;
    }

    /**
     * Rebuilds an AdModel from stored material JSON; any parse error, or a null result, ends the
     * method silently.
     */
    public static void reportPlayLog(long duration, String adPosition, String materialJson) {
        AdModel adModel = null;
        try {
            JSONObject materialMeta = new JSONObject(materialJson);
            adModel = AdModelParser.parse(materialMeta);
        } catch (Throwable throwable) {
            //ignore
        }
        if (adModel == null) {
            return;
        }
        reportLong(AppContextHolder.getContext(), adModel, adPosition, StringDecoder.decode(""), Long.valueOf(duration));
        // The two preference values are cleared only after a successful report; an unparseable
        // material leaves them as they were.
        SharedPrefsHelper.putLongThird(0);
        SharedPrefsHelper.putStringSecond("");
    }

    /**
     * The elapsed value is nested as a JSON string inside the outer payload, not as a nested
     * object.
     */
    public static void reportElapsed(Context context, long elapse, AdModel adModel) {
        if (context == null || adModel == null) {
            return;
        }
        JSONObject jsonInput = new JSONObject();
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put(StringDecoder.decode(""), elapse);
            jsonInput.put(StringDecoder.decode(""), jsonObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEventWithExtras(context, adModel, StringDecoder.decode(""), StringDecoder.decode(""), jsonInput);
    }

    /**
     * Unlike most methods, the inner object is stored as a JSONObject rather than a string, and
     * reportJsonC then adds the slot id.
     */
    public static void reportEmpty(Context context, AdModel adModel) {
        JSONObject json = new JSONObject();
        try {
            JSONObject click = new JSONObject();
            click.putOpt(StringDecoder.decode(""), StringDecoder.decode(""));
            click.putOpt(StringDecoder.decode(""), 0);
            json.putOpt(StringDecoder.decode(""), click);
        } catch (Exception e) {
        }
        reportJsonC(context, adModel, StringDecoder.decode(""), StringDecoder.decode(""), json);
    }

    public static void reportSimple(Context context, AdModel adModel, String adPosition) {
        sendSimpleEvent(context, adModel, adPosition, StringDecoder.decode(""));
    }

    /**
     * Only sends when a context exists and the settings report events as enabled. The tag is
     * mapped to one of seven action names, and the elapsed time since startTS goes in the payload.
     * A tag that matches none of them is still sent, with an empty action.
     */
    public static void reportViewTime(Context context, AdModel ad, String tag, long startTS) {
        if (context == null) {
            return;
        }
        if (!AppContextHolder.getSettings().isEventEnabled()) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            // Elapsed time is measured at call time, so a startTS of 0 yields the full current
            // clock value.
            json.put(StringDecoder.decode(""), System.currentTimeMillis() - startTS);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // The tag is matched by its hash first, then against the decoded name
        int stage = -1;
        // Each case still confirms with equals, because different strings can share a hash code.
        switch (tag.hashCode()) {
            case -1695837674:
                if (tag.equals(StringDecoder.decode(""))) {
                    stage = 0;
                }
                break;
            case -1364000502:
                if (tag.equals(StringDecoder.decode(""))) {
                    stage = 4;
                }
                break;
            case -891990144:
                if (tag.equals(StringDecoder.decode(""))) {
                    stage = 3;
                }
                break;
            case -764631662:
                if (tag.equals(StringDecoder.decode(""))) {
                    stage = 5;
                }
                break;
            case -712491894:
                if (tag.equals(StringDecoder.decode(""))) {
                    stage = 2;
                }
                break;
            case 1844104722:
                if (tag.equals(StringDecoder.decode(""))) {
                    stage = 1;
                }
                break;
            case 1912999166:
                if (tag.equals(StringDecoder.decode(""))) {
                    stage = 6;
                }
                break;
            default:
                break;
        }
        String actionStage;
        // The stage number only links a matched tag to its action name; -1, meaning no match,
        // falls to the default.
        switch (stage) {
            case 0:
                actionStage = StringDecoder.decode("");
                break;
            case 1:
                actionStage = StringDecoder.decode("");
                break;
            case 2:
                actionStage = StringDecoder.decode("");
                break;
            case 3:
                actionStage = StringDecoder.decode("");
                break;
            case 4:
                actionStage = StringDecoder.decode("");
                break;
            case 5:
                actionStage = StringDecoder.decode("");
                break;
            case 6:
                actionStage = StringDecoder.decode("");
                break;
            default:
                actionStage = "";
                break;
        }
        // The tag itself is used as the event position, and the derived name as the action.
        sendEventWithExtras(context, ad, tag, actionStage, json);
    }

    public static void reportSimpleWithTag(Context context, AdModel adModel, String adPosition, String tag) {
        sendSimpleEvent(context, adModel, adPosition, tag);
    }

    /**
     * Collects playback metrics into a map and sends it through reportMapK. The media URL is the
     * video URL when the model has a video config with a non-empty URL; otherwise it is the
     * material file URL. Used memory is total minus free, so total 4000 and free 1500 give 2500.
     */
    public static void reportMetrics(Context pContext, AdModel pAdModel, String pTag, String pId, int pInt, int pInt2) {
        if (pAdModel == null || pContext == null) {
            return;
        }
        HashMap<String, Object> extraInfo = new HashMap<>();
        extraInfo.put(StringDecoder.decode(""), pInt);
        // An empty start makes both the missing-config case and the empty-URL case reach the
        // fallback below.
        String disHost = "";
        if (pAdModel.getVideoConfig() != null) {
            disHost = pAdModel.getVideoConfig().getVideoUrl();
        }
        if (TextUtils.isEmpty(disHost)) {
            disHost = MaterialConfig.getFileUrlOrDefault(pAdModel);
        }
        extraInfo.put(StringDecoder.decode(""), disHost);
        extraInfo.put(StringDecoder.decode(""), AdCommonUtils.getMaxMemoryMb());
        extraInfo.put(StringDecoder.decode(""), AdCommonUtils.getTotalMemoryMb() - AdCommonUtils.getFreeMemoryMb());
        extraInfo.put(StringDecoder.decode(""), AdCommonUtils.getJsonString(pAdModel.getSlotId()));
        extraInfo.put(StringDecoder.decode(""), System.currentTimeMillis());
        extraInfo.put(StringDecoder.decode(""), pInt2);
        reportMapK(pContext, pAdModel, pTag, pId, extraInfo);
    }

    /**
     * Puts the count and the scene at the top level and nests the extras as a JSON string, which
     * is empty when extra is null.
     */
    public static void reportCountedMap(Context context, AdModel ad, String tag, String eventTag, long countValue, int nonClickScene, Map<String, Object> extra) {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonExtraInfo = new JSONObject();
        try {
            jsonObject.put(StringDecoder.decode(""), countValue);
            jsonObject.put(StringDecoder.decode(""), nonClickScene);
            if (extra != null) {
                for (Map.Entry<String, Object> entry : extra.entrySet()) {
                    jsonExtraInfo.put(entry.getKey(), entry.getValue());
                }
            }
            jsonObject.put(StringDecoder.decode(""), jsonExtraInfo.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEventWithExtras(context, ad, tag, eventTag, jsonObject);
    }

    /**
     * Sends nothing unless the context, the model and jsonObj are all non-null; jsonObj is stored
     * as a string beside the duration.
     */
    public static void reportLongWithJson(Context context, AdModel adModel, String adPosition, String tag, long duration, JSONObject jsonObj) {
        if (context == null || adModel == null || jsonObj == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put(StringDecoder.decode(""), duration);
            json.put(StringDecoder.decode(""), jsonObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendEventWithExtras(context, adModel, adPosition, tag, json);
    }

    /**
     * A null data value makes put remove the key, so the event then carries only the slot id.
     */
    public static void reportLong(Context context, AdModel adModel, String adPosition, String tag, Long data) {
        JSONObject json = new JSONObject();
        try {
            json.put(StringDecoder.decode(""), data);
        } catch (Exception e) {
        }
        sendEventWithExtras(context, adModel, adPosition, tag, json);
    }

    /**
     * Any null or empty argument drops the event, including an empty value.
     */
    public static void reportString(Context context, AdModel adModel, String adPosition, String tag, String value) {
        if (context == null || TextUtils.isEmpty(adPosition) || TextUtils.isEmpty(tag) || TextUtils.isEmpty(value) || adModel == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put(StringDecoder.decode(""), value);
            json.put(StringDecoder.decode(""), jsonObj.toString());
        } catch (Exception e) {
        }
        sendEventWithExtras(context, adModel, adPosition, tag, json);
    }

    /**
     * A null or empty map sends the simple event with only the slot id; otherwise the entries are
     * nested as a JSON string.
     */
    public static void reportMap(Context context, AdModel adModel, String adPosition, String tag, Map<String, Object> extras) {
        JSONObject jsonObject = new JSONObject();
        if (extras != null && extras.size() > 0) {
            try {
                JSONObject jsonObj = new JSONObject();
                for (Map.Entry<String, Object> entry : extras.entrySet()) {
                    jsonObj.put(entry.getKey(), entry.getValue());
                }
                jsonObject.put(StringDecoder.decode(""), jsonObj.toString());
            } catch (Exception e) {
            }
            sendEventWithExtras(context, adModel, adPosition, tag, jsonObject);
        } else {
            sendSimpleEvent(context, adModel, adPosition, tag);
        }
    }

    /**
     * A null object falls back to the simple event instead of sending a null payload.
     */
    public static void reportJson(Context context, AdModel adModel, String adPosition, String tag, JSONObject jsonObject) {
        if (jsonObject != null) {
            JSONObject json = new JSONObject();
            try {
                json.put(StringDecoder.decode(""), jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendEventWithExtras(context, adModel, adPosition, tag, json);
        } else {
            sendSimpleEvent(context, adModel, adPosition, tag);
        }
    }

    /**
     * Impression-style report. It returns early for the one position/model combination that
     * shouldSkipReport rejects and makes sure initialization has run. When called on the main
     * thread, it queues the work on the priority pool; on other threads it sends directly.
     */
    @JProtect
    @Keep
    public static void reportAdMap(Context context, AdModel adModel, String tag, Map<String, Object> map) {
        //判断是否需要上报
        if (shouldSkipReport(tag, adModel)) return;
        AdInitHelper.ensureInit();
        // Whole seconds since the epoch minus a double read from the slot id, computed before any
        // hand-off so a queued task uses the call time. For example, 5500 ms gives 5 seconds;
        // minus 2.0 gives 3.0.
        final float offsetTime = Double.valueOf(System.currentTimeMillis() / 1000 - AdCommonUtils.getJsonDouble(adModel.getSlotId())).floatValue();
        //判断是否主线程
        if (Looper.getMainLooper() == Looper.myLooper()) {
            ThreadPools.executePriority(new PriorityTask(StringDecoder.decode("")) {
                @Override
                public void run() {
                    reportAdMapWithScore(context, adModel, tag, map, offsetTime);
                }
            });
        } else {
            sendMapWithScore(context, adModel, tag, map, offsetTime);
        }
    }

    /**
     * Entry point for the queued task; it forwards unchanged to sendMapWithScore.
     */
    public static void reportAdMapWithScore(Context context, AdModel adModel, String tag, Map map, float score) {
        sendMapWithScore(context, adModel, tag, map, score);
    }

    /**
     * Delegates to the EventReporter class of the same name in the core.report package.
     */
    public static void reportStartTime(Context pContext, String pTag, long pTime) {
        com.bytedance.sdk.openadsdk.core.report.EventReporter.report(pContext, pTag, pTime);
    }

    @JProtect
    @Keep
    public static void reportExtendedAd(Context context, String tag, AdModel adModel, AdRenderInfo renderInfo, String adPosition, boolean isPreload, Map<String, Object> extra) {

        // The skip check uses adPosition here, while reportAdMap checks its tag.
        if (shouldSkipReport(adPosition, adModel)) return;
        // Same offset formula as reportAdMap, fixed at call time before any queuing.
        final float offsetTime = Double.valueOf(System.currentTimeMillis() / 1000 - AdCommonUtils.getJsonDouble(adModel.getSlotId())).floatValue();
        if (Looper.getMainLooper() == Looper.myLooper()) {
            ThreadPools.executePriority(new PriorityTask(StringDecoder.decode("")) {
                @Override
                public void run() {
                    reportExtendedAdWithScore(context, tag, adModel, renderInfo, adPosition, isPreload, extra, offsetTime);
                }
            });
        } else {
            sendAdEvent(context, tag, adModel, renderInfo, adPosition, isPreload, extra, offsetTime);
        }
    }

    /**
     * Entry point for the queued task; it forwards unchanged to sendAdEvent.
     */
    public static void reportExtendedAdWithScore(Context context, String tag, AdModel adModel, AdRenderInfo renderInfo, String adPosition, boolean isPreload, Map extra, float score) {
        sendAdEvent(context, tag, adModel, renderInfo, adPosition, isPreload, extra, score);
    }

    public static void reportNoop(AdModel model) {
        // do nothing
    }

    /**
     * Reports which Activity class is showing the ad, together with device status. A null model,
     * activity or ad type name sends nothing, and any error while building or sending is
     * swallowed.
     */
    public static void reportActivity(AdModel adModel, Activity activity) {
        if (adModel == null) {
            return;
        }
        if (null == activity) {
            return;
        }
        try {
            String adPosition = AdCommonUtils.getAdTypeName(adModel);
            if (adPosition == null) {
                return;
            }
            JSONObject jsonInput = new JSONObject();
            jsonInput.put(StringDecoder.decode(""), activity.getClass().getName());
            DisplayUtils.addDeviceStatus(jsonInput);
            JSONObject jsonObj = new JSONObject();
            // The inner object is nested as a JSONObject, not as a string.
            jsonObj.put(StringDecoder.decode(""), jsonInput);
            sendEventWithExtras(AppContextHolder.getContext(), adModel, adPosition, StringDecoder.decode(""), jsonObj);
        } catch (Throwable e) {
        }
    }

    /**
     * Sends a timing event, queuing it on the priority pool when called on the main thread; no
     * offset is computed on this path.
     */
    public static void reportAsync(AdModel adModel, String tag, long startTS) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            ThreadPools.executePriority(new PriorityTask(StringDecoder.decode("")) {
                @Override
                public void run() {
                    reportTimeB(adModel, tag, startTS);
                }
            });
        } else {
            sendTimeEvent(adModel, tag, startTS);
        }
    }

    /**
     * Adds a 0/1 full-screen flag only when the tag matches one decoded name. The flag is 1 only
     * when the model's ad position is 1 and it has a close track.
     */
    private static void putFullScreenFlag(AdModel pAdModel, JSONObject pJsonObj, String pTag) {
        if (pAdModel == null || pJsonObj == null || TextUtils.isEmpty(pTag)) {
            return;
        }
        if (!pTag.equals(StringDecoder.decode(""))) {
            return;
        }
        int isFullScreenInter = 0;
        if (pAdModel.getAdPosition() == 1 && pAdModel.getCloseTrack() != null) {
            isFullScreenInter = 1;
        }
        try {
            pJsonObj.put(StringDecoder.decode(""), isFullScreenInter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps a preformatted string under one key and sends it with a fixed action, always using the
     * application context.
     */
    public static void reportWithString(String json, AdModel adModel, String adPosition) {
        if (adModel == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(StringDecoder.decode(""), json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendEventWithExtras(AppContextHolder.getContext(), adModel, adPosition, StringDecoder.decode(""), jsonObject);
    }

    /**
     * Reads the creative id from jsonObj to compute the offset, so jsonObj must not be null here.
     * The work is queued when called on the main thread and runs inline otherwise.
     */
    public static void reportVideoDeferred(String tag, String adPosition, String action, long position, long percentage, JSONObject jsonObj) {
        String clickCreativeId = jsonObj.optString(StringDecoder.decode(""));
        final float offsetTime = Double.valueOf(System.currentTimeMillis() / 1000 - AdCommonUtils.getJsonDouble(clickCreativeId)).floatValue();
        if (Looper.getMainLooper() == Looper.myLooper()) {
            ThreadPools.executePriority(new PriorityTask(StringDecoder.decode("")) {
                @Override
                public void run() {
                    reportVideoAsync(tag, adPosition, action, position, percentage, jsonObj, offsetTime);
                }
            });
        } else {
            sendVideoEvent(tag, adPosition, action, position, percentage, jsonObj, offsetTime);
        }
    }

    /**
     * Entry point for the queued task; it forwards unchanged to sendVideoEvent.
     */
    public static void reportVideoAsync(String tag, String adPosition, String action, long position, long percentage, JSONObject jsonObj, float score) {
        sendVideoEvent(tag, adPosition, action, position, percentage, jsonObj, score);
    }

    //上报前判断是否允许通过
    private static boolean shouldSkipReport(String adPosition, AdModel adModel) {
        // True only when all four conditions hold; a null model or an empty position never causes
        // a skip.
        return !TextUtils.isEmpty(adPosition) && adModel != null && adPosition.equals(StringDecoder.decode("")) && adModel.getAdPosition() == 1;
    }

    /**
     * Caps the reported duration at 600000, so 900000 is sent as 600000. Smaller or negative
     * values pass through unchanged.
     */
    public static void reportCappedTime(Context context, AdModel adModel, String adPosition, long duration) {
        JSONObject json = new JSONObject();
        try {
            JSONObject click = new JSONObject();
            click.putOpt(StringDecoder.decode(""), StringDecoder.decode(""));
            click.putOpt(StringDecoder.decode(""), 0);
            json.putOpt(StringDecoder.decode(""), click);
            json.put(StringDecoder.decode(""), Math.min(duration, 600000));
        } catch (Exception e) {
        }
        reportJsonC(context, adModel, adPosition, StringDecoder.decode(""), json);
    }

    public static void reportSimpleB(Context context, AdModel adModel, String adPosition, String tag) {
        sendSimpleEvent(context, adModel, adPosition, tag);
    }

    /**
     * Same flow as reportMap: a null or empty map sends only the slot id.
     */
    public static void reportMapB(Context context, AdModel adModel, String adPosition, String tag, Map<String, Object> extras) {
        if (extras != null && extras.size() > 0) {
            JSONObject jsonObject = new JSONObject();
            try {
                JSONObject jsonObj = new JSONObject();
                for (Map.Entry<String, Object> entry : extras.entrySet()) {
                    jsonObj.put(entry.getKey(), entry.getValue());
                }
                jsonObject.put(StringDecoder.decode(""), jsonObj.toString());
            } catch (Exception e) {
            }
            sendEventWithExtras(context, adModel, adPosition, tag, jsonObject);
        } else {
            sendSimpleEvent(context, adModel, adPosition, tag);
        }
    }

    /**
     * Unlike reportJson, a null object still goes through sendEventWithExtras, with an empty
     * payload plus the slot id.
     */
    public static void reportJsonB(Context context, AdModel adModel, String adPosition, String tag, JSONObject jsonObject) {

        JSONObject json = new JSONObject();
        if (jsonObject != null) {
            try {
                json.put(StringDecoder.decode(""), jsonObject.toString());
            } catch (Exception e) {
            }
        }
        sendEventWithExtras(context, adModel, adPosition, tag, json);
    }

    /**
     * Builds and sends the impression event. Device info and the preload flag go first, then the
     * caller's extras, and device status last, so a later write overrides an earlier one with the
     * same name. The slot id and the clamped score are added at the top level.
     */
    private static void sendMapWithScore(Context context, AdModel model, String adPosition, Map<String, Object> extra, float score) {
        Context appContext;
        if (context == null) {
            appContext = AppContextHolder.getContext();
        } else {
            appContext = context;
        }
        JSONObject jsonObj = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(StringDecoder.decode(""), DeviceInfo.buildDeviceInfo(appContext).toString());
            jsonObject.put(StringDecoder.decode(""), model.isPreloaded() ? 1 : 0);
            if (extra != null) {
                for (Map.Entry<String, Object> entry : extra.entrySet()) {
                    jsonObject.put(entry.getKey(), entry.getValue());
                }
            }
            DisplayUtils.addDeviceStatus(jsonObject);
            jsonObj.put(StringDecoder.decode(""), jsonObject.toString());
            jsonObj.putOpt(StringDecoder.decode(""), model.getSlotId());
            // Same clamp as sendAdEvent: a non-positive or NaN score becomes 0.
            if (!(score > 0)) {
                score = 0;
            }
            jsonObj.putOpt(StringDecoder.decode(""), score);
        } catch (JSONException e) {
        }
        AdEvent adEvent = AdEvent.create(appContext, adPosition, StringDecoder.decode(""), model.getUniqueKey(), jsonObj);
        AppContextHolder.getEventDispatcher().dispatch(adEvent);
        // Impression URLs are preloaded on every call once an app id is known, with no tag check.
        String appId = AppIdProvider.getAppId(AppContextHolder.getContext());
        if (!TextUtils.isEmpty(appId)) {
            List<String> displays = model.getImpressionUrls();
            AppContextHolder.getCacheManager().preload(appId, displays, true);
        }
        // Receives the caller's context as given, not the fallback chosen above.
        DeviceInfoReporter.updateDeviceIdState(context);
    }

    /**
     * Entry point for the queued task from reportAsync; it forwards unchanged to sendTimeEvent.
     */
    public static void reportTimeB(AdModel adModel, String adPosition, long startTS) {
        sendTimeEvent(adModel, adPosition, startTS);
    }

    /**
     * Always sends a nested extras string, which is an empty object when extra is null; errors are
     * logged and the event is still sent.
     */
    public static void reportMapC(Context context, AdModel adModel, String adPosition, String tag, Map<String, Object> extra) {
        JSONObject tmpObject = new JSONObject();
        JSONObject extraObj = new JSONObject();
        try {
            if (extra != null) {
                for (Map.Entry<String, Object> entry : extra.entrySet()) {
                    extraObj.put(entry.getKey(), entry.getValue());
                }
            }
            tmpObject.put(StringDecoder.decode(""), extraObj.toString());
        } catch (Throwable throwable) {
            Logger.error(throwable.toString());
        }
        sendEventWithExtras(context, adModel, adPosition, tag, tmpObject);
    }

    /**
     * Replaces a null payload with an empty object, so the slot id is always added.
     */
    public static void reportJsonC(Context context, AdModel adModel, String adPosition, String tag, JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        sendEventWithExtras(context, adModel, adPosition, tag, json);
    }

    /**
     * Uses the application context, not a caller context, for both the device info and the event.
     * The start timestamp travels in the nested string.
     */
    private static void sendTimeEvent(AdModel adModel, String adPosition, long startTS) {
        JSONObject jsonObj = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(StringDecoder.decode(""), DeviceInfo.buildDeviceInfo(AppContextHolder.getContext()).toString());
            jsonObject.put(StringDecoder.decode(""), startTS);
            jsonObj.put(StringDecoder.decode(""), jsonObject.toString());
            jsonObj.putOpt(StringDecoder.decode(""), adModel.getSlotId());
        } catch (JSONException e) {
        }
        AdEvent adEvent = AdEvent.create(AppContextHolder.getContext(), adPosition, StringDecoder.decode(""), adModel.getUniqueKey(), jsonObj);
        AppContextHolder.getEventDispatcher().dispatch(adEvent);
    }

    /**
     * Passes its third argument as the event position and its fourth as the action, the reverse of
     * reportMapF's order.
     */
    public static void reportMapD(Context context, AdModel adModel, String tag, String adPosition, Map<String, Object> extra) {

        JSONObject tmpObject = new JSONObject();
        JSONObject extraObj = new JSONObject();
        try {
            if (extra != null) {
                for (Map.Entry<String, Object> entry : extra.entrySet()) {
                    extraObj.put(entry.getKey(), entry.getValue());
                }
            }
            tmpObject.put(StringDecoder.decode(""), extraObj.toString());
        } catch (Throwable throwable) {
            Logger.error(throwable.toString());
        }
        sendEventWithExtras(context, adModel, tag, adPosition, tmpObject);
    }

    /**
     * Plain pass-through: a null jsonObj reaches sendEventWithExtras as null, so no slot id is
     * added.
     */
    public static void reportJsonD(Context context, AdModel adModel, String adPosition, String tag, JSONObject jsonObj) {
        sendEventWithExtras(context, adModel, adPosition, tag, jsonObj);
    }

    /**
     * Same behaviour as reportMapF.
     */
    public static void reportMapE(Context context, AdModel adModel, String adPosition, String tag, Map<String, Object> extra) {
        reportMapF(context, adModel, adPosition, tag, extra);
    }

    public static void reportMapF(Context context, AdModel adModel, String adPosition, String tag, Map<String, Object> extra) {
        JSONObject tmpObject = new JSONObject();
        JSONObject extraObj = new JSONObject();
        try {
            if (extra != null) {
                for (Map.Entry<String, Object> entry : extra.entrySet()) {
                    extraObj.put(entry.getKey(), entry.getValue());
                }
            }
            tmpObject.put(StringDecoder.decode(""), extraObj.toString());
        } catch (Throwable throwable) {
            Logger.error(throwable.toString());
        }
        sendEventWithExtras(context, adModel, adPosition, tag, tmpObject);
    }

    /**
     * Like reportMapD, it sends tag in the position slot and adPosition as the action.
     */
    public static void reportMapG(Context context, AdModel adModel, String tag, String adPosition, Map<String, Object> extra) {
        JSONObject jsonObject = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            if (extra != null) {
                for (Map.Entry<String, Object> entry : extra.entrySet()) {
                    data.put(entry.getKey(), entry.getValue());
                }
            }
            jsonObject.put(StringDecoder.decode(""), data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEventWithExtras(context, adModel, tag, adPosition, jsonObject);
    }

    public static void reportMapH(Context context, AdModel adModel, String adPosition, String tag, Map<String, Object> extras) {
        JSONObject jsonObject = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            if (extras != null) {
                for (Map.Entry<String, Object> entry : extras.entrySet()) {
                    data.put(entry.getKey(), entry.getValue());
                }
            }
            jsonObject.put(StringDecoder.decode(""), data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEventWithExtras(context, adModel, adPosition, tag, jsonObject);
    }

    public static void reportMapI(Context context, AdModel adModel, String adPosition, String tag, Map<String, Object> extras) {
        JSONObject json = new JSONObject();
        try {
            JSONObject click = new JSONObject();
            if (extras != null) {
                for (Map.Entry<String, Object> entry : extras.entrySet()) {
                    click.put(entry.getKey(), entry.getValue());
                }
            }
            json.put(StringDecoder.decode(""), click.toString());
        } catch (Exception e) {
        }
        sendEventWithExtras(context, adModel, adPosition, tag, json);
    }

    /**
     * Places first into the inner object before the map entries, so an entry with the same key
     * overwrites it. The action is a fixed decoded name; no tag parameter is used.
     */
    public static void reportMapJ(Context context, AdModel adModel, String adPosition, String first, Map<String, Object> second) {

        JSONObject json = new JSONObject();
        try {
            JSONObject click = new JSONObject();
            click.put(StringDecoder.decode(""), first);
            if (second != null) {
                for (Map.Entry<String, Object> entry : second.entrySet()) {
                    click.put(entry.getKey(), entry.getValue());
                }
            }

            json.put(StringDecoder.decode(""), click.toString());
        } catch (Throwable e) {
        }
        sendEventWithExtras(context, adModel, adPosition, StringDecoder.decode(""), json);
    }

    public static void reportMapK(Context context, AdModel adModel, String adPosition, String tag, Map<String, Object> extras) {
        JSONObject json = new JSONObject();
        try {
            JSONObject click = new JSONObject();
            if (extras != null) {
                for (Map.Entry<String, Object> entry : extras.entrySet()) {
                    click.put(entry.getKey(), entry.getValue());
                }
            }
            json.put(StringDecoder.decode(""), click.toString());
        } catch (Exception e) {
        }
        sendEventWithExtras(context, adModel, adPosition, tag, json);
    }

    public static class EventSender {

        /**
         * Sends a panel JSON as a nested string under a position formed from the ad type name plus
         * a suffix. A null type name sends nothing, and any failure, such as a null panel, is
         * logged at debug level.
         */
        public static void sendErrorLog(String tag, JSONObject panel, AdModel adModel) {
            try {
                String adType = AdCommonUtils.getAdTypeName(adModel);
                if (adType == null) {
                    return;
                }
                String adPosition = adType + StringDecoder.decode("");
                JSONObject jsonInput = new JSONObject();
                jsonInput.put(StringDecoder.decode(""), panel.toString());
                EventReporter.reportJsonD(AppContextHolder.getContext(), adModel, adPosition, tag, jsonInput);
            } catch (Throwable e) {
                Log.d(StringDecoder.decode(""), StringDecoder.decode(""), e);
            }
        }

        /**
         * Writes second before first into the inner object, nests it as a string and sends it with
         * a fixed action under the suffixed ad type position.
         */
        public static void sendIntLog(int first, int second, AdModel adModel) {
            try {
                String adType = AdCommonUtils.getAdTypeName(adModel);
                if (adType == null) {
                    return;
                }
                String adPosition = adType + StringDecoder.decode("");
                JSONObject jsonAppPause = new JSONObject();
                jsonAppPause.put(StringDecoder.decode(""), second);
                jsonAppPause.put(StringDecoder.decode(""), first);
                JSONObject jsonInput = new JSONObject();
                jsonInput.put(StringDecoder.decode(""), jsonAppPause.toString());
                EventReporter.reportJsonD(AppContextHolder.getContext(), adModel, adPosition, StringDecoder.decode(""), jsonInput);
            } catch (Throwable e) {
                Log.d(StringDecoder.decode(""), StringDecoder.decode(""), e);
            }
        }

    }

}
