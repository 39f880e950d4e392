/*
 * Builds telemetry events and hands them off for upload through one lazily created shared
 * instance. Most methods wrap a small JSON payload, or a caller-supplied BaseLog, in a BaseLog,
 * stamp it with a fixed decoded app id and often a timestamp in seconds, then pass it to the log
 * dispatcher from AppContextHolder, some with a boolean argument. reportAdEvents takes a different
 * path: on a cached pool thread it gathers ad, network and device fields together with the event
 * list, then gzips, encrypts and Base64-encodes them before sending through the network API.
 * reportEventIfNew and reportEventIfOld share persistent per-name state in ConfigStore, so an
 * event is dispatched only when its stored flag changes.
 */
package com.bytedance.sdk.openadsdk.stats;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.core.AdSdkManager;
import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.AppIdProvider;
import com.bytedance.sdk.openadsdk.core.CipherKeyProvider;
import com.bytedance.sdk.openadsdk.core.ConfigStore;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.model.EventParams;
import com.bytedance.sdk.openadsdk.device.AdCommonUtils;
import com.bytedance.sdk.openadsdk.device.DisplayUtils;
import com.bytedance.sdk.openadsdk.stats.model.BaseLog;
import com.bytedance.sdk.openadsdk.network.DeviceInfoReporter;

import app.crypto2.StringDecoder;
import app.threadpool.PriorityTask;
import app.threadpool.ThreadPools;
import app.util2.AppUtils;
import app.util3.Logger;

import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 事件上报
 */
public class EventReporter {
    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed object.
     */
    private static volatile EventReporter instance;

    /**
     * Private so getInstance is the only way to create the instance.
     */
    private EventReporter() {
    }

    public static EventReporter getInstance() {
        // The first check skips locking once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (EventReporter.class) {
                if (instance == null) {
                    instance = new EventReporter();
                }
            }
        }
        return instance;
    }

    /**
     * 判断 flag 位是否变化，变化时写入 flag + 2
     */
    private boolean markFlagIfChanged(String key, int flag) {
        // The stored int packs two bits: value 2 means a flag has been recorded, and bit 0 holds
        // that flag. Callers here pass only 0 or 1, which the bit test relies on.
        ConfigStore store = ConfigStore.getInstance(AppContextHolder.getContext());
        int source = store.getInt(key, 0);
        // Example: stored 0 with flag 1 gives (0&2)==0, so it is a change and 3 is written.
        // Calling again with flag 1 reads 3, sees bit 2 set and bit 0 equal to 1, so no change.
        // Then flag 0 reads 3, finds bit 0 differs, writes 2 and returns true.
        boolean change = (source & 2) == 0 || (source & 1) != flag;
        if (change) {
            source = flag + 2;
            store.putInt(key, source);
        }
        return change;
    }

    /**
     * 通用 null 校验
     */
    private boolean isNull(BaseLog log) {
        // Shared guard used by every BaseLog method so that a null log is dropped silently instead
        // of being dispatched.
        return log == null;
    }

    // =========================================
    // ================= 核心事件方法模块 =================
    // =========================================

    /**
     * 上报活动生命周期时长
     */
    public void reportTimeSpan(long startTimeStamp, long endTimeStamp, int eventType) {
        // No clamping, so an end time earlier than the start time gives a negative duration.
        long duration = endTimeStamp - startTimeStamp;
        JSONObject data = new JSONObject();
        // Exceptions from put are swallowed, so the log is still dispatched with whatever fields
        // were added before the failure.
        try {
            data.put(StringDecoder.decode(""), startTimeStamp);
            data.put(StringDecoder.decode(""), endTimeStamp);
            data.put(StringDecoder.decode(""), eventType);
        } catch (Throwable ignore) {
        }
        // The duration goes into the value field as a decimal string, while the raw start and end
        // times and the type travel in the payload.
        BaseLog log = BaseLog.create()
                .setAppId(StringDecoder.decode(""))
                .setValue(duration + "")
                .setPayload(data.toString());
        AppContextHolder.getLogDispatcher().dispatch(log, false);
    }

    /**
     * 上传 Activity 生命周期时的设备状态事件
     */
    public void reportActivity(final Activity act) {
        // Runs on the priority pool so reading the activity's class name and collecting device
        // status stay off the caller's thread. Any exception ends the task without dispatching.
        ThreadPools.executePriority(new PriorityTask(StringDecoder.decode("")) {
            @Override
            public void run() {
                try {
                    JSONObject data = new JSONObject();
                    data.put(StringDecoder.decode(""), act.getClass().getName());
                    // Receives the same object before it is serialized, so anything it adds ends
                    // up in the payload.
                    DisplayUtils.addDeviceStatus(data);

                    String accData = data.toString();
                    BaseLog log = BaseLog.create()
                            .setAppId(StringDecoder.decode(""))
                            .setPayload(accData);

                    // The payload is written to the debug log before dispatch, using the same
                    // string that is sent.
                    Logger.debugWithTag(StringDecoder.decode(""), StringDecoder.decode("") + accData);
                    AppContextHolder.getLogDispatcher().dispatch(log, false);
                } catch (Throwable e) {
                }
            }
        });
    }

    /**
     * 设置事件发生时间戳（秒）
     */
    public void sendTimestampedEvent(BaseLog log) {
        // A null log returns without setting a timestamp or dispatching.
        if (isNull(log))
            return;

        // Milliseconds are divided down to whole seconds, for example 1700000000123 becomes
        // 1700000000.
        log.setTimestamp(System.currentTimeMillis() / 1000L);
        // Uses the one-argument dispatch and keeps whatever app id the caller already set.
        AppContextHolder.getLogDispatcher().dispatch(log);
    }

    /**
     * 上传事件（appId 固定，message 自定义）
     */
    public void reportSimpleEvent(String message) {
        JSONObject data = new JSONObject();
        try {
            // With org.json, putting a null value removes the key, so a null message produces an
            // empty payload object.
            data.put(StringDecoder.decode(""), message);
        } catch (Throwable ignore) {
        }
        BaseLog log = BaseLog.create()
                .setAppId(StringDecoder.decode(""))
                .setPayload(data.toString());
        AppContextHolder.getLogDispatcher().dispatch(log, false);
    }

    /**
     * 上报包含三个字段的事件
     */
    public void reportTripleEvent(String triggerReason, int slotSize, String mode) {
        // Three fields go into one payload object. slotSize is stored as a JSON number and the two
        // strings as text.
        JSONObject data = new JSONObject();
        try {
            data.put(StringDecoder.decode(""), triggerReason);
            data.put(StringDecoder.decode(""), slotSize);
            data.put(StringDecoder.decode(""), mode);
        } catch (Throwable ignore) {
        }

        BaseLog log = BaseLog.create()
                .setAppId(StringDecoder.decode(""))
                .setPayload(data.toString());
        AppContextHolder.getLogDispatcher().dispatch(log, false);
    }

    /**
     * 自定义 appId + message 事件上报
     */
    public void reportLabeledEvent(String appId, String message) {
        // The appId argument is stored as the log's value. The log's app id itself is the fixed
        // decoded one.
        JSONObject data = new JSONObject();

        try {
            data.put(StringDecoder.decode(""), message);
        } catch (Throwable ignore) {
        }

        BaseLog log = BaseLog.create()
                .setAppId(StringDecoder.decode(""))
                .setValue(appId)
                .setPayload(data.toString());

        AppContextHolder.getLogDispatcher().dispatch(log, false);
    }

    /**
     * 外部调用上传事件
     */
    public void reportJsonEvent(String appId, JSONObject jsonObject) {
        // This is the only payload method that uses a caller-given app id. An empty or null id, or
        // a null object, drops the event.
        if (TextUtils.isEmpty(appId) || jsonObject == null) {
            return;
        }
        // 进行上报
        BaseLog log = BaseLog.create()
                .setAppId(appId)
                .setPayload(jsonObject.toString());
        AppContextHolder.getLogDispatcher().dispatch(log, false);
    }

    /**
     * 上报实时事件的统一方法
     */
    public void reportAdEvents(@NonNull List<EventParams> list, @NonNull AdModel adModel, JSONObject slotParams) {
        // @NonNull is not enforced at runtime, so null and empty inputs are still rejected here
        // before a task is queued.
        if (list == null || list.size() == 0) {
            return;
        }
        if (adModel == null) {
            return;
        }

        // The restriction check and the payload build both run on a cached pool thread, so network
        // state is read at send time, not at call time.
        ThreadPools.submitCached(new PriorityTask(StringDecoder.decode("")) {
            @Override
            public void run() {
                // 上报受限且网络类型不为 4 时直接返回
                if (AppContextHolder.getSdkSettings().isUploadRestricted() && AppUtils.getNetworkType(AppContextHolder.getContext()) != 4) {
                    // When uploads are restricted, nothing is built or sent unless the network
                    // type equals 4.
                    return;
                }

                /**
                 * 将list数据存放到容器中，然后进行上报操作
                 */
                JSONObject el = buildEncryptedPayload(list, adModel, slotParams);

                // The encrypted wrapper is sent with mode 1. Nothing here inspects a result.
                AppContextHolder.getNetApi().sendEvents(el, 1);
            }

        });
    }

    /**
     * 构建加密上报数据
     */
    private JSONObject buildEncryptedPayload(@NonNull List<EventParams> list, @NonNull AdModel adModel, JSONObject slotParams) {
        // Repeats the caller's guard so the helper rejects bad input even when called on its own.
        // It returns null in that case.
        if (list == null || list.size() == 0 || adModel == null) {
            return null;
        }
        // el is the outer object that holds only the encrypted string under one decoded field
        // name. common holds the plaintext fields.
        JSONObject el = new JSONObject();
        JSONObject common = new JSONObject();
        try {
            common.put(StringDecoder.decode(""), adModel.getSlotId());
            common.put(StringDecoder.decode(""), AppUtils.getNetworkType(AppContextHolder.getContext()));
            // Event time in seconds, matching the timestamps used elsewhere in this class.
            common.put(StringDecoder.decode(""), System.currentTimeMillis() / 1000);
            common.put(StringDecoder.decode(""), adModel.getUniqueKey());
            common.put(StringDecoder.decode(""), StringDecoder.decode(""));
            common.put(StringDecoder.decode(""), AdSdkManager.getInstance().getReportParam());
            common.put(StringDecoder.decode(""), AppIdProvider.getAppId(AppContextHolder.getContext()));
            // Gets the same common object, so any location fields it adds are encrypted with the
            // rest.
            DeviceInfoReporter.putLocationIfAvailable(common);

            JSONArray array = new JSONArray();
            // Null entries are skipped, so the array can be shorter than the list.
            for (EventParams event : list) {
                if (event != null)
                    array.put(event.toJson());
            }
            common.put(StringDecoder.decode(""), array);

            // slotParams is optional. When present it is nested as an object and also written to
            // the debug log.
            if (slotParams != null) {
                common.put(StringDecoder.decode(""), slotParams);
                Logger.debugWithTag(StringDecoder.decode(""), StringDecoder.decode("") + slotParams.toString());
            }

            String filed = StringDecoder.decode("");
            // Order matters: the JSON is serialized, then gzipped, then encrypted, then
            // Base64-encoded. The receiver has to undo these steps in reverse.
            byte[] encode = AdCommonUtils.gzipString(common.toString());
            // String.getBytes() uses the platform default charset, and the key length must be one
            // the decoded algorithm accepts, or init throws.
            String key = CipherKeyProvider.getKey();

            SecretKeySpec secretKey = null;
            String result = null;
            try {
                // Any failure in key setup, cipher lookup or encryption is caught here and leaves
                // result null.
                secretKey = new SecretKeySpec(key.getBytes(), StringDecoder.decode(""));
                Cipher cipher = Cipher.getInstance(StringDecoder.decode(""));
                cipher.init(Cipher.ENCRYPT_MODE, secretKey);
                encode = cipher.doFinal(encode);
                // Base64.DEFAULT wraps output lines at 76 characters with newlines, so the string
                // can contain line breaks.
                result = Base64.encodeToString(encode, Base64.DEFAULT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If encryption failed, result is null, and org.json's put removes the key, leaving el
            // as an empty object.
            el.put(filed, result);
            Logger.errorWithTag(StringDecoder.decode(""), StringDecoder.decode("") + result);
        } catch (Exception e) {
        }
        // Any exception from building common falls through to here, returning el with whatever it
        // holds at that point.
        return el;
    }

    /**
     * 上报 json 对象事件
     */
    public void reportJsonTimed(JSONObject jsonObject) {
        // Sets the fixed app id and a seconds timestamp in the builder, then uses the one-argument
        // dispatch.
        if (jsonObject == null)
            return;
        BaseLog log = BaseLog.create()
                .setAppId(StringDecoder.decode(""))
                .setTimestamp(System.currentTimeMillis() / 1000L)
                .setPayload(jsonObject.toString());

        AppContextHolder.getLogDispatcher().dispatch(log);
    }

    /**
     * 上报 状态码 + 字符串列表
     */
    public void reportFlagsAndList(boolean isConnected, String[] list) {
        JSONObject data = new JSONObject();
        // The boolean is sent as 1 or 0.
        int use = (isConnected) ? 1 : 0;
        try {
            data.put(StringDecoder.decode(""), use);
            // The list field is written only when the array is non-empty. Empty entries are
            // skipped, and each kept entry is followed by the separator, so {"a","","b"} gives
            // "a", separator, "b", separator.
            if (list != null && list.length > 0) {
                StringBuilder builder = new StringBuilder();
                for (String aList : list) {
                    if (!TextUtils.isEmpty(aList)) {
                        builder.append(aList).append(StringDecoder.decode(""));
                    }
                }
                data.put(StringDecoder.decode(""), builder.toString());
            }
        } catch (Throwable e) {
        }
        BaseLog log = BaseLog.create()
                .setAppId(StringDecoder.decode(""))
                .setTimestamp(System.currentTimeMillis() / 1000L)
                .setPayload(data.toString());

        AppContextHolder.getLogDispatcher().dispatch(log);
    }

    /**
     * 上报已获取的权限状态
     */
    public void reportPermissionStatus() {
        /**
         * 1、应用信息
         */
        boolean application = AdSdkManager.getInstance().getCustomController().alist();
        /**
         * 2、定位权限
         */
        boolean positioning = AdSdkManager.getInstance().getCustomController().isCanUseLocation();
        /**
         * 3、存储权限
         */
        boolean storage = AdSdkManager.getInstance().getCustomController().isCanUseWriteExternal();
        /**
         * 4、WIFI权限
         */
        boolean wifi = AdSdkManager.getInstance().getCustomController().isCanUseWifiState();
        /**
         * 5、设备信息
         */
        boolean device = AdSdkManager.getInstance().getCustomController().isCanUsePhoneState();

        // Each of the five permission booleans is stored as 1 or 0 under its own decoded key, all
        // in one payload.
        final JSONObject object = new JSONObject();
        int positionState = (positioning) ? 1 : 0;
        try {
            object.put(StringDecoder.decode(""), positionState);
            int applicationState = (application) ? 1 : 0;
            object.put(StringDecoder.decode(""), applicationState);
            int storageState = (storage) ? 1 : 0;
            object.put(StringDecoder.decode(""), storageState);
            int wifiState = (wifi) ? 1 : 0;
            object.put(StringDecoder.decode(""), wifiState);
            int deviceState = (device) ? 1 : 0;
            object.put(StringDecoder.decode(""), deviceState);
        } catch (Throwable e) {
        }

        BaseLog log = BaseLog.create()
                .setAppId(StringDecoder.decode(""))
                .setPayload(object.toString());
        AppContextHolder.getLogDispatcher().dispatch(log, false);
    }

    /**
     * 上传事件（带时间戳）
     */
    public void reportEventWithDone(BaseLog log) {
        // Overwrites any app id the caller set, adds a seconds timestamp, then dispatches with
        // true.
        if (isNull(log))
            return;
        log.setAppId(StringDecoder.decode(""));
        log.setTimestamp(System.currentTimeMillis() / 1000L);
        AppContextHolder.getLogDispatcher().dispatch(log, true);
    }

    /**
     * 上传 message 事件
     */
    public void reportStringEvent(String message) {
        // Builds the same message payload shape as reportSimpleEvent. A null message leaves an
        // empty object.
        JSONObject data = new JSONObject();
        try {
            data.put(StringDecoder.decode(""), message);
        } catch (Throwable ignore) {
        }
        BaseLog log = BaseLog.create()
                .setAppId(StringDecoder.decode(""))
                .setPayload(data.toString());

        AppContextHolder.getLogDispatcher().dispatch(log, false);
    }

    /**
     * 上传事件（带时间戳）
     */
    public void reportEventWithTime(BaseLog log) {
        // Overwrites the app id, sets a seconds timestamp, then dispatches with true.
        if (isNull(log))
            return;
        log.setAppId(StringDecoder.decode(""));
        log.setTimestamp(System.currentTimeMillis() / 1000L);
        AppContextHolder.getLogDispatcher().dispatch(log, true);
    }

    /**
     * 上传带时间戳的原始数据事件
     */
    public void reportTimedUrl(String url) {
        // The url is carried in the extra field, not in the payload.
        if (url == null)
            return;
        BaseLog log = BaseLog.create()
                .setAppId(StringDecoder.decode(""))
                .setTimestamp(System.currentTimeMillis() / 1000L)
                .setExtra(url);

        AppContextHolder.getLogDispatcher().dispatch(log);
    }

    /**
     * 上传事件（带时间戳）
     */
    public void reportEventWithSticky(BaseLog log) {
        // Same steps as reportEventWithTime: fixed app id, seconds timestamp, dispatch with true.
        if (isNull(log))
            return;
        log.setAppId(StringDecoder.decode(""));
        log.setTimestamp(System.currentTimeMillis() / 1000L);
        AppContextHolder.getLogDispatcher().dispatch(log, true);
    }

    /**
     * 上传事件（带时间戳）
     */
    public void reportEventOnce(BaseLog log) {
        // Unlike the methods above, this one uses the one-argument dispatch after setting the app
        // id and timestamp.
        if (isNull(log))
            return;
        log.setAppId(StringDecoder.decode(""));
        log.setTimestamp(System.currentTimeMillis() / 1000L);
        AppContextHolder.getLogDispatcher().dispatch(log);
    }

    /**
     * 上传事件（带时间戳）
     */
    public void reportEventAsync(BaseLog log) {
        // Fixed app id and seconds timestamp, then dispatch with true.
        if (isNull(log))
            return;
        log.setAppId(StringDecoder.decode(""));
        log.setTimestamp(System.currentTimeMillis() / 1000L);

        AppContextHolder.getLogDispatcher().dispatch(log, true);
    }

    /**
     * 上传事件（带时间戳）
     */
    public void reportEventDeferred(BaseLog log) {
        // Fixed app id and seconds timestamp, then dispatch with true.
        if (isNull(log))
            return;
        log.setAppId(StringDecoder.decode(""));
        log.setTimestamp(System.currentTimeMillis() / 1000L);

        AppContextHolder.getLogDispatcher().dispatch(log, true);
    }

    /**
     * 上传事件（带时间戳）
     */
    public void reportEventRetry(BaseLog log) {
        // Fixed app id and seconds timestamp, then the one-argument dispatch.
        if (isNull(log))
            return;
        log.setAppId(StringDecoder.decode(""));
        log.setTimestamp(System.currentTimeMillis() / 1000L);
        AppContextHolder.getLogDispatcher().dispatch(log);
    }

    /**
     * 仅当该事件 key 的标记位变化时上报（flag 为 1）
     */
    public void reportEventIfNew(@NonNull final BaseLog log) {
        // Checked before queuing to avoid an empty task, and again inside the task.
        if (isNull(log)) {
            return;
        }

        ThreadPools.submitCached(new PriorityTask(StringDecoder.decode("")) {
            @Override
            public void run() {
                if (isNull(log)) {
                    return;
                }

                // The event name is the ConfigStore key. Flag 1 is recorded, so repeated calls for
                // the same name dispatch only the first time until reportEventIfOld records 0. No
                // timestamp is set here.
                if (markFlagIfChanged(log.getName(), 1)) {
                    log.setAppId(StringDecoder.decode(""));
                    AppContextHolder.getLogDispatcher().dispatch(log);
                }
            }
        });
    }

    /**
     * 仅当该事件 key 的标记位变化时上报（flag 为 0）
     */
    public void reportEventIfOld(@NonNull final BaseLog log) {
        if (isNull(log)) {
            return;
        }

        ThreadPools.submitCached(new PriorityTask(StringDecoder.decode("")) {
            @Override
            public void run() {
                if (isNull(log)) {
                    return;
                }

                // Same as reportEventIfNew but records flag 0, so for one name the two methods
                // dispatch only when they alternate.
                if (markFlagIfChanged(log.getName(), 0)) {
                    log.setAppId(StringDecoder.decode(""));
                    AppContextHolder.getLogDispatcher().dispatch(log);
                }
            }
        });
    }

    /**
     * 上传事件（无其他判断，单独的 appId 处理)
     */
    public void reportEventQuiet(@NonNull BaseLog log) {
        if (isNull(log))
            return;
        // Sets only the app id and leaves any existing timestamp untouched.
        log.setAppId(StringDecoder.decode(""));
        AppContextHolder.getLogDispatcher().dispatch(log);
    }

    /*
     * 上传事件（无其他判断，单独的 appId 处理)
     */
    public void reportEventTimed(BaseLog log) {
        if (isNull(log))
            return;

        // Fixed app id and seconds timestamp, then the one-argument dispatch.
        log.setAppId(StringDecoder.decode(""));
        log.setTimestamp(System.currentTimeMillis() / 1000L);
        AppContextHolder.getLogDispatcher().dispatch(log);
    }

    /**
     * 直接上报事件，不修改其字段
     */
    public void sendEventDirect(@NonNull BaseLog log) {
        if (isNull(log))
            return;
        // Passes the log on with no changes to app id or timestamp.
        AppContextHolder.getLogDispatcher().dispatch(log);
    }

    /**
     * 上传事件（带时间戳）
     */
    public void reportEventFinal(@NonNull BaseLog log) {
        if (isNull(log))
            return;
        // Fixed app id and seconds timestamp, then dispatch with true.
        log.setAppId(StringDecoder.decode(""));
        log.setTimestamp(System.currentTimeMillis() / 1000L);
        AppContextHolder.getLogDispatcher().dispatch(log, true);
    }
}
