/*
 * Collects device, screen, battery, network and storage facts for an ad SDK and exposes them
 * through static helpers. Screen on/off state lives in one volatile static flag; it is seeded from
 * PowerManager and then updated by a broadcast receiver. On Android Q with a matching brand, it is
 * re-read directly. buildDeviceInfo gathers these helpers and other providers into one JSONObject.
 * saveDeviceStats writes hardware figures to ConfigStore. getDeviceId keeps a MAC-based id in a
 * static field backed by a persisted, time-limited DispatchHelper entry.
 */
package com.bytedance.sdk.openadsdk.core.deviceinfo;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.bytedance.JProtect;
import com.bytedance.sdk.openadsdk.AppLogHelper;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.stats.ContextStatUtils;
import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.AppIdProvider;
import com.bytedance.sdk.openadsdk.core.ConfigStore;
import com.bytedance.sdk.openadsdk.core.DispatchHelper;
import com.bytedance.sdk.openadsdk.core.TaskQueue;
import com.bytedance.sdk.openadsdk.device.AdCommonUtils;
import com.bytedance.sdk.openadsdk.device.DisplayUtils;
import com.bytedance.sdk.openadsdk.device.DownloadTimeCache;
import com.bytedance.sdk.openadsdk.device.DeviceVersion;
import com.bytedance.sdk.openadsdk.device.OaidHelper;
import com.bytedance.sdk.openadsdk.device.SimInfo;
import app.crypto2.StringDecoder;
import app.util2.AppUtils;
import app.util3.Logger;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class DeviceInfo {
    /**
     * Defaults to true, so isScreenOn reports on until registerScreenReceiver seeds it or a
     * broadcast arrives; written from the receiver's thread and read elsewhere, hence volatile.
     */
    private static volatile boolean screenOn = true;
    /**
     * Set only after registerReceiver returns without throwing, so a failed registration is
     * retried on the next call.
     */
    private static volatile boolean receiverRegistered;
    /**
     * In-memory copy of the persisted device id; an empty or null value makes getDeviceId consult
     * the persisted store again.
     */
    private static String cachedDeviceId;

    public static class BatteryInfo {

        /**
         * Returns -1 when no sticky intent is available, the extra is absent or anything throws;
         * an extra value of 2 maps to 1 and any other value maps to 0.
         */
        public static int getBatteryStatus(Context context) {
            try {
                // Registering a null receiver returns the last sticky broadcast for the filter
                // without keeping any registration.
                Intent intent = context.registerReceiver(null, batteryFilter);
                if (intent != null) {
                    int intExtra = intent.getIntExtra(StringDecoder.decode(""), -1);
                    if (intExtra == -1) {
                        return intExtra;
                    }
                    if (intExtra == 2) {
                        return 1;
                    }
                    return 0;
                }

            } catch (Throwable ignored) {
            }
            return -1;
        }

        /**
         * Computes level * 100 / scale as a float, so level 45 with scale 100 gives 45.0. Returns
         * 0 when no sticky intent exists or a call throws.
         */
        public static float getBatteryLevel(Context context) {
            try {
                Intent intent = context.registerReceiver(null, batteryFilter);
                if (intent != null) {
                    int level = intent.getIntExtra(StringDecoder.decode(""), -1);
                    int scale = intent.getIntExtra(StringDecoder.decode(""), -1);
                    return (level * 100.0f) / scale;
                }
            } catch (Throwable ignored) {
            }
            return 0;
        }

        /**
         * Shared by both battery methods; it is built once when BatteryInfo is first loaded.
         */
        private static final IntentFilter batteryFilter =
                new IntentFilter(StringDecoder.decode(""));
    }

    /**
     * Maps the first of two compared broadcast actions to screen on and the second to screen off;
     * any other action is ignored.
     */
    public static class ScreenStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (StringDecoder.decode("").equals(intent.getAction())) {
                setScreenOn(true);
                Logger.info(StringDecoder.decode(""), StringDecoder.decode(""));
            } else if (StringDecoder.decode("").equals(intent.getAction())) {
                setScreenOn(false);
                Logger.info(StringDecoder.decode(""), StringDecoder.decode(""));
            }
        }
    }

    /**
     * Caches hardware figures in the config store.
     */
    public static void saveDeviceStats() {
        // Each figure is written as soon as it is read, so a throw partway through leaves the
        // earlier keys stored and skips the rest.
        Context context = AppContextHolder.getContext();
        if (context != null) {
            int cpuCount = AdCommonUtils.getCpuCount();
            ConfigStore.getInstance(context).putInt(StringDecoder.decode(""), cpuCount);
            // The CPU count is read again for each frequency lookup rather than reusing cpuCount.
            int maxFreq = AdCommonUtils.getCpuMaxFreq(AdCommonUtils.getCpuCount());
            ConfigStore.getInstance(context).putInt(StringDecoder.decode(""), maxFreq);
            int minFreq = AdCommonUtils.getCpuMinFreq(AdCommonUtils.getCpuCount());
            ConfigStore.getInstance(context).putInt(StringDecoder.decode(""), minFreq);
            String property = AdCommonUtils.getSystemProperty(context, StringDecoder.decode(""));
            // A null property is not written, so any previously stored value for that key stays in
            // place.
            if (property != null) {
                ConfigStore.getInstance(context).putString(StringDecoder.decode(""), property);
            }
            long internalStorage = AdCommonUtils.getInternalStorageSize();
            ConfigStore.getInstance(context).putLong(StringDecoder.decode(""), internalStorage);
            long availableStorage = 0L;
            try {
                File dataDirectory = Environment.getDataDirectory();
                StatFs statFs = new StatFs(dataDirectory.getPath());
                // blockSize is held as a long, so the product with the int block count is computed
                // in long arithmetic; for example 1,000,000 blocks of 4096 bytes gives
                // 4,096,000,000 without int overflow.
                long blockSize = statFs.getBlockSize();
                availableStorage = statFs.getAvailableBlocks() * blockSize;
            } catch (Throwable ignored) {
            }
            // Written even when StatFs failed, in which case 0 is stored.
            ConfigStore.getInstance(context).putLong(StringDecoder.decode(""), availableStorage);
            long externalStorage = AdCommonUtils.getExternalStorageSize();
            ConfigStore.getInstance(context).putLong(StringDecoder.decode(""), externalStorage);
            int rooted = AdCommonUtils.isRooted() ? 1 : 0;
            ConfigStore.getInstance(context).putInt(StringDecoder.decode(""), rooted);
        }
    }

    @JProtect
    @SuppressLint("NewApi")
    @Keep
    private static String getMacAddress(String interfaceName) {
        // With a null name the first enumerated interface decides the result; with a name, only a
        // case-insensitive match is used. If nothing matches, or the enumeration throws, the
        // result is an empty string.
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (interfaceName != null) {
                    if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;
                }
                byte[] mac = intf.getHardwareAddress();
                // A matching interface without a hardware address ends the search at once with an
                // empty string; later interfaces are not tried.
                if (mac == null) return "";
                StringBuilder buf = new StringBuilder();
                for (byte aMac : mac) buf.append(String.format(StringDecoder.decode(""), aMac));
                // Removes the final character left by the per-byte format after the last byte.
                if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                return buf.toString();
            }
        } catch (Throwable ignored) {
        }
        return "";
    }

    /**
     * 获取IP地址
     *
     * @param useIPv4 是否用IPv4
     * @return IP地址
     */
    @JProtect
    @Keep
    public static String getIpAddress(boolean useIPv4) {
        // Scans interfaces and their addresses in enumeration order and returns the first
        // non-loopback address of the requested family, or an empty string when none exists or
        // enumeration throws.
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        // Upper-casing changes only the hex letters and zone text of IPv6
                        // addresses, for example fe80::1%wlan0 becomes FE80::1%WLAN0.
                        String sAddr = addr.getHostAddress().toUpperCase();
                        boolean isIPv4 = addr instanceof Inet4Address;
                        if (useIPv4) {
                            if (isIPv4) return sAddr;
                        } else {
                            if (!isIPv4) {
                                int delim = sAddr.indexOf('%'); // drop IPv6 zone index suffix
                                // Continuing the example, FE80::1%WLAN0 is cut at the percent sign
                                // and returned as FE80::1.
                                return delim < 0 ? sAddr : sAddr.substring(0, delim);
                            }
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return "";
    }


    /**
     * Seeding screenOn from PowerManager first gives a correct value before the first screen
     * broadcast arrives. A PowerManager failure is only printed and registration still goes ahead.
     */
    public static void registerScreenReceiver(Context context) {
        if (!receiverRegistered) {
            try {
                PowerManager manager = (PowerManager) context.getSystemService(StringDecoder.decode(""));
                if (manager != null)
                    screenOn = manager.isScreenOn();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            ScreenStateReceiver mScreenReceiver = new ScreenStateReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(StringDecoder.decode(""));
            filter.addAction(StringDecoder.decode(""));
            context.registerReceiver(mScreenReceiver, filter);
            receiverRegistered = true;
        }
    }

    public static boolean isScreenOn() {
        // Only on API level 29 with the brand check passing is PowerManager polled on each call;
        // every other case returns the value kept by the receiver.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q && DeviceVersion.isBrandOf()) {
            try {
                PowerManager manager = (PowerManager) AppContextHolder.getContext().getSystemService(StringDecoder.decode(""));
                if (manager != null)
                    screenOn = manager.isScreenOn();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return screenOn;
    }

    public static long getSystemTime() {
        return System.currentTimeMillis();
    }

    // MAC-based id, read from the 48-hour cache before it is computed again
    @JProtect
    @Keep
    @NonNull
    public static String getDeviceId() {
        // Lookup order is the memory field, then the persisted entry, then a fresh computation.
        // Whatever the computation yields, including the decoded fallback, is persisted, so the
        // MAC is not read again while the entry is valid.
        if (TextUtils.isEmpty(cachedDeviceId)) {
            cachedDeviceId = DispatchHelper.getString(StringDecoder.decode(""), 172800000L);
            if (TextUtils.isEmpty(cachedDeviceId)) {
                String deviceId = StringDecoder.decode("");
                TTCustomController controller = DispatchHelper.getInstance().getCustomController();
                // The MAC is read only when a custom controller exists and allows both Wi-Fi state
                // and location use; otherwise the decoded default is kept.
                if (controller != null && controller.isCanUseWifiState() && controller.isCanUseLocation()) {
                    deviceId = getMacAddress(StringDecoder.decode(""));
                    if (TextUtils.isEmpty(deviceId)) {
                        // A second interface name is tried only when the first yields an empty
                        // string.
                        deviceId = getMacAddress(StringDecoder.decode(""));
                    }
                }
                cachedDeviceId = TextUtils.isEmpty(deviceId) ? StringDecoder.decode("") : deviceId;
                DispatchHelper.putString(StringDecoder.decode(""), cachedDeviceId);
            }
        }
        return cachedDeviceId;
    }

    /**
     * Whether the screen size class is large or above.
     */
    public static boolean isLargeScreen(Context context) {
        try {
            // Because the comparison is greater-or-equal, xlarge layouts also count as large.
            if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                    >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
                return true;
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * Returns its argument, so callers can assign and test in one expression.
     */
    public static boolean setScreenOn(boolean screenOn) {
        DeviceInfo.screenOn = screenOn;
        return screenOn;
    }

    public static String getLanguageTag() {
        String languageTag = Locale.getDefault().toLanguageTag();
        // Falls back to an empty string when the default locale gives an empty tag.
        return !TextUtils.isEmpty(languageTag) ? languageTag : "";
    }

    /**
     * 判断当前手机是否是TV
     */
    public static boolean isTelevision(Context context) {
        try {
            if ((context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION) {
                // 大屏 TV设备
                return true;
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * Returns -1 when there is no context, the setting is missing or the read throws. Otherwise it
     * scales the 0 to 255 value to one decimal place, for example 128 / 255 = 0.502, times 10
     * rounds to 5, giving 0.5.
     */
    public static float getBrightness() {
        int brightness = -1;
        try {
            Context context = AppContextHolder.getContext();
            if (context != null)
                brightness = Settings.System.getInt(context.getContentResolver(), StringDecoder.decode(""), -1);
        } catch (Throwable t) {
            String message = t.getMessage();
            Logger.errorWithTag(StringDecoder.decode(""), message);
        }
        if (brightness < 0) {
            return -1;
        } else {
            return (float) (Math.round(((float) brightness / 255.0f) * 10)) / 10.0f;
        }
    }

    /**
     * The television check runs first, so a television with a large layout reports 3, not 2.
     */
    public static int getDeviceType(Context context) {
        if (isTelevision(context)) {
            return 3;
        }
        if (isLargeScreen(context)) {
            return 2;
        }
        return 1;
    }

    /**
     * Returns 1 when accessibility is enabled, 0 when it is disabled and -1 when the service is
     * unavailable.
     */
    public static int getAccessibilityState() {
        Context applicationContext = AppContextHolder.getContext();
        AccessibilityManager accessibilityManager = (AccessibilityManager) applicationContext.getSystemService(StringDecoder.decode(""));
        if (accessibilityManager == null) {
            return -1;
        }
        return accessibilityManager.isEnabled() ? 1 : 0;
    }

    @JProtect
    @Keep
    public static JSONObject buildDeviceInfo(Context context) {
        // All puts share one try block, so the first call that throws ends filling and the partly
        // filled object is returned.
        JSONObject device = new JSONObject();
        try {

            device.put(StringDecoder.decode(""), AppIdProvider.getDeviceIdentifier(context));
            device.put(StringDecoder.decode(""), AppIdProvider.getSubscriberId(context));
            device.put(StringDecoder.decode(""), AppIdProvider.getSimSerialNumber(context));
            device.put(StringDecoder.decode(""), AppIdProvider.getAdvertisingId(context));
            device.put(StringDecoder.decode(""), AppIdProvider.getHardwareSerial(context));
            device.put(StringDecoder.decode(""), AppIdProvider.getInstallId(context));
            // Uptime since boot is sent as a string rather than a number.
            device.put(StringDecoder.decode(""), SystemClock.elapsedRealtime() + "");
            device.put(StringDecoder.decode(""), DeviceVersion.getRomVersion());
            device.put(StringDecoder.decode(""), AppIdProvider.getUuid(context));
            device.put(StringDecoder.decode(""), getDeviceType(context));
            device.put(StringDecoder.decode(""), 1);
            device.put(StringDecoder.decode(""), Build.VERSION.SDK_INT);
            device.put(StringDecoder.decode(""), Build.VERSION.RELEASE + "");
            device.put(StringDecoder.decode(""), Build.MANUFACTURER);
            device.put(StringDecoder.decode(""), Build.MODEL);
            device.put(StringDecoder.decode(""), Locale.getDefault().getLanguage());
            device.put(StringDecoder.decode(""), AppUtils.getNetworkGeneration(context));
            device.put(StringDecoder.decode(""), getDeviceId());
            device.put(StringDecoder.decode(""), DisplayUtils.getScreenWidth(context));
            device.put(StringDecoder.decode(""), DisplayUtils.getScreenHeight(context));
            device.put(StringDecoder.decode(""), OaidHelper.loadOaid());
            device.put(StringDecoder.decode(""), DownloadTimeCache.cachedValue);
            device.put(StringDecoder.decode(""), AppLogHelper.getInstance().getAppLogDid());
            device.put(StringDecoder.decode(""), TaskQueue.getInstance().getId());
            device.put(StringDecoder.decode(""), getLanguageTag());
            // Rounds the one-decimal brightness up to tenths; the -1 sentinel stays -1.0.
            device.put(StringDecoder.decode(""), Math.ceil(getBrightness() * 10) / 10);
            // The flag is inverted: 0 means the screen is on and 1 means it is off.
            device.put(StringDecoder.decode(""), isScreenOn() ? 0 : 1);
            device.put(StringDecoder.decode(""), AdCommonUtils.getCachedInt(context));
            device.put(StringDecoder.decode(""), AdCommonUtils.getCachedIntValue(context));
            device.put(StringDecoder.decode(""), AdCommonUtils.getCachedIntSetting(context));
            // The float percentage is truncated, so 45.9 is sent as 45.
            device.put(StringDecoder.decode(""), (int) BatteryInfo.getBatteryLevel(context));
            device.put(StringDecoder.decode(""), BatteryInfo.getBatteryStatus(context));
            // The cached string must parse as a long; it is multiplied by 1024 and sent as a
            // string. A non-numeric value throws here and leaves every later key out of the
            // object.
            device.put(StringDecoder.decode(""), String.valueOf(Long.parseLong(AdCommonUtils.getCachedString(context)) * 1024));
            device.put(StringDecoder.decode(""), String.valueOf(AdCommonUtils.getCachedLong(context)));
            device.put(StringDecoder.decode(""), String.valueOf(AdCommonUtils.getCachedLongValue(context)));
            device.put(StringDecoder.decode(""), String.valueOf(AdCommonUtils.getCachedLongSetting(context)));
            device.put(StringDecoder.decode(""), AdCommonUtils.getCachedIntOrDefault(context));
            device.put(StringDecoder.decode(""), getAccessibilityState());
            device.put(StringDecoder.decode(""), SimInfo.getMnc());
            device.put(StringDecoder.decode(""), SimInfo.getMcc());
            device.put(StringDecoder.decode(""), ContextStatUtils.getStat(context));
            device.put(StringDecoder.decode(""), AppLogHelper.getInstance().getAppLogDid());
            device.put(StringDecoder.decode(""), TaskQueue.getInstance().getId());
        } catch (Throwable ignored) {
        }
        return device;
    }
}
