/*
 * Collects device, network, location and identity data for the ad SDK and passes it to the
 * crash/event monitor and to request builders through static helpers. initMonitor registers an
 * ExtraInfoSource whose callbacks build app info and common parameters fresh each time the monitor
 * asks for them. It then installs an ErrorFilter that accepts a throwable only when its stack
 * trace mentions this SDK's package. The put* helpers write into a JSONObject supplied by the
 * caller and catch JSON errors, so that object can be left partly filled. The Wi-Fi and phone
 * getters check GlobalConfig.customController first and return null or an empty string when it
 * denies access.
 */
package com.bytedance.sdk.openadsdk.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.AppLogHelper;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.core.AdSdkManager;
import com.bytedance.sdk.openadsdk.core.AppIdProvider;
import com.bytedance.sdk.openadsdk.core.ConfigManager;
import com.bytedance.sdk.openadsdk.core.GlobalConfig;
import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.SessionManager;
import com.bytedance.sdk.openadsdk.core.applist.AppListReporter;
import com.bytedance.sdk.openadsdk.core.deviceinfo.CellInfoProvider;
import com.bytedance.sdk.openadsdk.core.deviceinfo.DeviceInfo;
import com.bytedance.sdk.openadsdk.core.deviceinfo.LocationHelper;
import com.bytedance.sdk.openadsdk.core.deviceinfo.LocationInfo;
import com.bytedance.sdk.openadsdk.device.DeviceVersion;
import com.bytedance.sdk.openadsdk.device.DisplayUtils;

import thirdparty.monitor.crash.core.ErrorFilter;
import thirdparty.monitor.crash.core.AppLogSdk;
import thirdparty.monitor.crash.core.ErrorReporter;
import thirdparty.monitor.crash.core.ExtraInfoSource;
import app.text.StringAppender;
import app.crypto2.StringDecoder;
import thirdparty.extension.api.model.base.common.event.EventData;
import thirdparty.extension.api.config.base.handler.HandlerRequest;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 隔离设备信息获取
 */
public class DeviceInfoReporter {

    /**
     * The session value lives in the SessionManager singleton, so getSession and setSession share
     * it across all callers.
     */
    public static String getSession() {
        return SessionManager.getInstance().getSession();
    }

    public static void setSession(String session) {
        SessionManager.getInstance().setSession(session);
    }

    /**
     * Order matters here: AppLogSdk.init receives the info source first, and the error filter is
     * assigned to ErrorReporter.instance afterwards. A second call runs init again and replaces
     * the filter.
     */
    public static void initMonitor(Context context) {
        // The application context is handed to AppLogSdk.init, while the anonymous callbacks below
        // still capture the original context parameter.
        Context appContext = context.getApplicationContext();
        ExtraInfoSource extraInfoSource = new ExtraInfoSource() {


            @Override
            public List<String> getStringList() {
                return null;
            }

            @Override
            public String getDeviceId() {
                // The device id is looked up on every call from the captured context rather than
                // cached.
                return com.bytedance.sdk.openadsdk.core.AppIdProvider.getDeviceId(context);
            }

            @Override
            public String getUserUniqueId() {
                return AppLogHelper.getInstance().getAppLogUserUniqueID();
            }

            @Override
            public String getExtraValue() {
                return null;
            }

            @Override
            public Map<String, Integer> getIntParams() {
                return null;
            }

            @Override
            public Map<String, Object> getAppInfo() {
                Map<String, Object> it = new HashMap<>();
                // When the SDK manager has no app id yet (null or empty), a fixed numeric id is
                // reported instead, so this entry is never empty.
                String aid = AdSdkManager.getInstance().getAppId();
                if (TextUtils.isEmpty(aid)) {
                    aid = String.valueOf(164362);
                }
                // Keys here and throughout are produced by StringDecoder at run time instead of
                // being written as literals.
                it.put(StringDecoder.decode(""), aid);
                it.put(StringDecoder.decode(""), StringDecoder.decode(""));
                return it;
            }

            @Override
            public Map<String, Object> getCommonParams() {
                Context mContext = context;
                Map<String, Object> it = new HashMap<>();

                // The AppLog device id takes precedence and the locally derived device id is the
                // fallback. The key is left out entirely when both are empty.
                String didOverride = AppLogHelper.getInstance().getAppLogDid();
                if (TextUtils.isEmpty(didOverride)) {
                    didOverride = com.bytedance.sdk.openadsdk.core.AppIdProvider.getDeviceId(mContext);
                }
                if (!TextUtils.isEmpty(didOverride)) {
                    it.put(StringDecoder.decode(""), didOverride);
                }

                // netType codes are 0 for no usable network, 1 for unknown, 2 for 2G-class radio
                // types, 3 for 3G-class, 4 for Wi-Fi, and 5 for LTE, IWLAN and type 19. The start
                // value 1 is kept when the lookup throws or the network is neither mobile nor
                // Wi-Fi. For example, an active mobile network reporting NETWORK_TYPE_HSPA yields
                // 3.
                int netType = 1;
                // Any failure in this block, such as a null system service, is swallowed and
                // leaves netType at its last assigned value.
                try {
                    ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(StringDecoder.decode(""));

                    NetworkInfo netInfo = cm.getActiveNetworkInfo();
                    if (netInfo == null || !netInfo.isAvailable()) {
                        netType = 0;
                    } else {
                        int type = netInfo.getType();
                        if (type == ConnectivityManager.TYPE_MOBILE) {
                            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(StringDecoder.decode(""));
                            int networkType = tm.getNetworkType();
                            switch (networkType) {

                                case TelephonyManager.NETWORK_TYPE_IDEN:

                                case TelephonyManager.NETWORK_TYPE_GPRS:

                                case TelephonyManager.NETWORK_TYPE_EDGE:

                                case TelephonyManager.NETWORK_TYPE_CDMA:

                                case TelephonyManager.NETWORK_TYPE_1xRTT:

                                case TelephonyManager.NETWORK_TYPE_GSM:
                                    netType = 2;
                                    break;
                                case TelephonyManager.NETWORK_TYPE_UMTS:

                                case TelephonyManager.NETWORK_TYPE_EVDO_0:

                                case TelephonyManager.NETWORK_TYPE_HSDPA:

                                case TelephonyManager.NETWORK_TYPE_EVDO_A:

                                case TelephonyManager.NETWORK_TYPE_HSUPA:

                                case TelephonyManager.NETWORK_TYPE_HSPA:

                                case TelephonyManager.NETWORK_TYPE_HSPAP:

                                case TelephonyManager.NETWORK_TYPE_EHRPD:
                                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                                    netType = 3;
                                    break;
                                case TelephonyManager.NETWORK_TYPE_LTE:
                                case TelephonyManager.NETWORK_TYPE_IWLAN:
                                case 19:
                                    netType = 5;
                                    break;
                                // Radio types not listed above fall back to the subtype name. A
                                // case-insensitive match against one of three decoded names gives
                                // 3; otherwise netType stays 1.
                                default:
                                    String subtypeName = netInfo.getSubtypeName();
                                    if (!TextUtils.isEmpty(subtypeName)) {
                                        if (subtypeName.equalsIgnoreCase(StringDecoder.decode("")) || subtypeName.equalsIgnoreCase(StringDecoder.decode(""))) {
                                            netType = 3;
                                        } else if (subtypeName.equalsIgnoreCase(StringDecoder.decode(""))) {
                                            netType = 3;
                                        }
                                    }
                                    break;
                            }
                        } else if (type == ConnectivityManager.TYPE_WIFI) {
                            netType = 4;
                        }
                    }
                } catch (Throwable e) {
                }

                String net;
                // Translates the numeric code into the string sent with the parameters. Code 0 has
                // no case of its own, so it takes the default branch, as 1 and any other value do.
                switch (netType) {

                    case 2:
                        net = StringDecoder.decode("");
                        break;
                    case 3:
                        net = StringDecoder.decode("");
                        break;
                    case 4:
                        net = StringDecoder.decode("");
                        break;
                    case 5:
                        net = StringDecoder.decode("");
                        break;
                    case 1:

                    default:
                        net = StringDecoder.decode("");
                        break;
                }
                it.put(StringDecoder.decode(""), net);
                // The key is whatever StringAppender.appendInt returns for the fixed id, the map
                // and a decoded string; any effect on the map is decided inside StringAppender.
                it.put(StringAppender.appendInt(164362, it, StringDecoder.decode(""), ""), StringDecoder.decode(""));
                String versionName = com.bytedance.sdk.openadsdk.device.AdCommonUtils.getVersionName();
                if (!TextUtils.isEmpty(versionName)) {
                    it.put(StringDecoder.decode(""), versionName);
                }
                String versionCode = com.bytedance.sdk.openadsdk.device.AdCommonUtils.getVersionCode();
                if (!TextUtils.isEmpty(versionCode)) {
                    // The same version code is stored under two separate keys.
                    it.put(StringDecoder.decode(""), versionCode);
                    it.put(StringDecoder.decode(""), versionCode);
                }
                // The three nested appendString calls build the key for the model. The model value
                // is then stored under that key and under a second decoded key.
                String modelKey = StringAppender.appendString("", it,
                        StringAppender.appendString("", it,
                        StringAppender.appendString("", it, StringDecoder.decode(""), ""), ""),
                        "");
                String model;
                model = android.os.Build.MODEL;
                it.put(modelKey, model);
                it.put(StringDecoder.decode(""), model);
                // 版本
                it.put(StringDecoder.decode(""), DeviceVersion.getRomVersion());
                it.put(StringDecoder.decode(""), android.os.Build.CPU_ABI);
                it.put(StringDecoder.decode(""), android.os.Build.BRAND);
                // 系统语言
                Locale locale = Locale.getDefault();
                it.put(StringDecoder.decode(""), locale.getLanguage());
                it.put(StringDecoder.decode(""), String.valueOf(android.os.Build.VERSION.SDK_INT));
                try {
                    String osVersion = android.os.Build.VERSION.RELEASE;
                    // Release strings longer than 10 characters are cut to their first 10. For
                    // example, a 14-character string keeps only characters 0 through 9.
                    if (osVersion != null && osVersion.length() > 10) {
                        osVersion = osVersion.substring(0, 10);
                    }
                    it.put(StringDecoder.decode(""), osVersion);
                } catch (Exception e) {
                    //ignore
                }
                it.put(StringDecoder.decode(""), AppIdProvider.getDeviceValue(context));
                it.put(StringDecoder.decode(""), String.valueOf(DisplayUtils.getDensityDpi(context)));
                // Resolution is the screen width, a decoded separator and the screen height
                // concatenated into one string.
                it.put(StringDecoder.decode(""), DisplayUtils.getScreenWidth(context) + StringDecoder.decode("") + DisplayUtils.getScreenHeight(context));
                return it;
            }
        };
        // Locking on AppLogSdk.class keeps concurrent initMonitor calls, and any other code
        // holding that lock, from running init at the same time.
        synchronized (AppLogSdk.class) {
            AppLogSdk.init(appContext, extraInfoSource, true, true, false, false);
        }
        ErrorFilter filter = new ErrorFilter() {
            @Override
            public boolean shouldHandle(Throwable throwable, Thread thread) {
                // The full trace is rendered to text, including causes, so a match deep in a
                // wrapped exception still counts.
                try {
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    throwable.printStackTrace(pw);
                    boolean hasOurInfo = false;
                    String stackTrace = sw.toString();
                    if (stackTrace != null) {
                        // The package of AdSlot stands for the SDK's own package, and a second
                        // decoded marker in the trace also counts as a match.
                        String lib = AdSlot.class.getPackage().getName();
                        if (stackTrace.contains(lib) || stackTrace.contains(StringDecoder.decode(""))) {
                            hasOurInfo = true;
                        }
                    }
                    if (hasOurInfo) {
                        // 特殊情况下填充的扩展字段
                        Map<String, String> specialExtraParams = ConfigManager.getInstance().getExtraParams();
                        if (null != specialExtraParams && !specialExtraParams.isEmpty()) {
                            ErrorReporter.instance.extraParams.putAll(specialExtraParams);
                        }
                        return true;
                    }
                } catch (Throwable e) {

                }
                // Returning false rejects the throwable. This also happens when building or
                // scanning the trace throws.
                return false;
            }
        };
        ErrorReporter.instance.errorFilter = filter;
    }

    public static String getWifiInfo() {
        // Access is allowed when no custom controller is set. A controller that denies Wi-Fi state
        // makes this return null, whereas getPhoneInfo returns an empty string in the same
        // situation.
        if (GlobalConfig.customController != null && !GlobalConfig.customController.isCanUseWifiState()) {
            return null;
        }
        return AppIdProvider.getWifiInfo(AppContextHolder.getContext());
    }

    public static String getPhoneInfo() {
        if (GlobalConfig.customController != null && !GlobalConfig.customController.isCanUsePhoneState()) {
            return "";
        }
        return AppIdProvider.getPhoneInfo(AppContextHolder.getContext());
    }

    public static String getConstantValue() {
        return StringDecoder.decode("");
    }

    public static void refreshLocation(Context context) {
        // The returned location is ignored; only the call into LocationHelper is made.
        LocationHelper.getLocation(context);
    }

    /**
     * Adds two decoded index names only when the controller allows location. mTTCustomController
     * is dereferenced without a check, so it must not be null.
     */
    public static void addLocationIndexes(TTCustomController mTTCustomController, List<String> mIndexList) {
        // 根据tt config判断是否有权限读取位置信息
        if (mTTCustomController.isCanUseLocation()) {
            mIndexList.add(StringDecoder.decode(""));
            mIndexList.add(StringDecoder.decode(""));
        }
    }

    /**
     * Writes a nested object holding latitude and longitude only when a location is available;
     * otherwise json is left untouched. putLocationObject differs by always writing the object,
     * empty if needed.
     */
    public static void putLocationIfAvailable(JSONObject json) {
        LocationInfo info = LocationHelper.getLocation(AppContextHolder.getContext());
        if (info == null) {
            return;
        }
        try {
            JSONObject locJo = new JSONObject();
            locJo.put(StringDecoder.decode(""), info.latitude);
            locJo.put(StringDecoder.decode(""), info.longitude);
            json.put(StringDecoder.decode(""), locJo);
        } catch (Exception x) {
            //ignore
        }
    }

    public static void updateDeviceIdState(Context context) {
        if (!TextUtils.isEmpty(AppIdProvider.getDeviceId(context))) {
            // The session state is updated with a decoded marker only when a non-empty device id
            // exists; otherwise nothing is called.
            SessionManager.getInstance().updateState(StringDecoder.decode(""));
        }
    }

    public static void putLocation(Context context, JSONObject json) {
        try {
            // Each coordinate calls getLocation twice, once for the null check and once for the
            // read, and a null result yields 0.0F. Unlike putLocationIfAvailable, both values go
            // straight into json rather than into a nested object.
            float latitude = LocationHelper.getLocation(context) == null ? 0.0F : LocationHelper.getLocation(context).latitude;
            float longitude = LocationHelper.getLocation(context) != null ? LocationHelper.getLocation(context).longitude : 0.0F;
            json.put(StringDecoder.decode(""), latitude);
            json.put(StringDecoder.decode(""), longitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void putImei(Context context, JSONObject json) {
        try {
            String imeiValue = AppIdProvider.getImei(context);
            // With org.json, putting a null value removes the key, so a missing IMEI leaves no
            // entry rather than an explicit null.
            json.put(StringDecoder.decode(""), imeiValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public static void putImeiAndTime(Context context, JSONObject json) {
        try {
            json.put(StringDecoder.decode(""), AppIdProvider.getImei(context));
            // Pairs the IMEI with DeviceInfo.getSystemTime(), both written at top level of the
            // same object.
            json.put(StringDecoder.decode(""), DeviceInfo.getSystemTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public static void putCellInfos(Context context, JSONObject json) {
        try {
            JSONArray cellInfos = CellInfoProvider.getCellInfos(context);
            // The key is added only when the provider returns a non-null array.
            if (cellInfos != null) {
                json.put(StringDecoder.decode(""), cellInfos);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void appendParams(JSONObject json, JSONObject paramJO) throws JSONException {
    }

    public static boolean handleRequest(HandlerRequest request) {
        return false;
    }

    public static boolean isValid(String url) {
        // The URL check is delegated entirely to CellInfoProvider.
        return CellInfoProvider.isValid(url);
    }

    public static void putLocationObject(JSONObject json) {
        try {
            LocationInfo info = LocationHelper.getLocation(AppContextHolder.getContext());
            // An empty object is still written when no location is known, so the key is present
            // whenever put succeeds.
            JSONObject locJo = new JSONObject();
            if (info != null) {
                locJo.put(StringDecoder.decode(""), info.longitude);
                locJo.put(StringDecoder.decode(""), info.latitude);
            }
            json.put(StringDecoder.decode(""), locJo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static Map<String, String> buildHeaders(String url, String content) {
        // A null body becomes an empty byte array, so SessionManager.buildHeaders always receives
        // a non-null array. Non-null content is encoded with the platform default charset through
        // getBytes().
        return SessionManager.getInstance().buildHeaders(url, content != null ? content.getBytes() : new byte[0]);
    }

    public static Uri buildUri(String unusedLocation, String agency) {
        return null;
    }

    public static void applyConfig(TTAdConfig ttAdConfig) {
    }

    public static void applyAdCallback(app.model.info.AdRequest.AdRequestHolder holder) {
    }

    public static void onEvent(EventData eventData) {
    }

    public static void reportAppList() {
        // App list reporting is delegated to the AppListReporter singleton.
        AppListReporter.getInstance().report();
    }
}
