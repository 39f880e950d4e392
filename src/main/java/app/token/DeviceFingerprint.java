/*
 * Builds a long device description string for a session and attaches a token obtained from
 * APSecuritySdk. createToken joins a cached prefix made of OS, kernel, locale, channel, screen and
 * text-size details with network type, subscriber and device ids, channel, manufacturer and model,
 * and a flag for whether any of a fixed list of file paths exists. It also adds two ids persisted
 * in shared preferences and the Wi-Fi SSID and BSSID. It then runs TokenTask on a worker thread,
 * waits up to 3000 ms, and appends the returned token when there is one. getInstance supplies one
 * shared instance, and saveApdid stores an apdid both in the default preferences and in Constants.
 */
package app.token;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.TextView;

import app.constants.Constants;
import app.crypto2.StringDecoder;
import app.diag.LogHelper;
import app.pay.task.PayChannels;
import app.session.DeviceIdProvider;
import app.session.SessionInfo;
import app.session2.SessionStore;
import app.text.StringAppender;
import app.util.ChannelResolver;
import app.util.NetworkHelper2;
import app.util.PackageVerifier;

import java.io.File;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class DeviceFingerprint {
    /**
     * Preference key, inside the prefsName file, for the fallback id that createToken generates
     * once and then reuses.
     */
    public static final String fallbackKey;
    public static final String prefsName = StringDecoder.decode("");
    /**
     * Preference key, inside the prefsName file, for the token id that createToken generates once
     * and then reuses.
     */
    public static final String tokenKey;
    /**
     * Created lazily by the synchronized getInstance and never replaced afterwards.
     */
    public static volatile DeviceFingerprint instance = null;
    /**
     * Overwritten from the SessionStore passed to each createToken call.
     */
    public String channel;
    public String suffix = StringDecoder.decode("");
    /**
     * Built on the first createToken call and reused for every later call on this instance.
     */
    public String userAgent;

    static {
        tokenKey = StringDecoder.decode("");
        fallbackKey = StringDecoder.decode("");
    }

    /**
     * Reads PayChannels.currentName once. An empty name, or a name equal to the decoded default,
     * leaves suffix unchanged. Any other name is appended, so a name "x" turns suffix into suffix
     * + "x".
     */
    public DeviceFingerprint() {
        String channelName = PayChannels.currentName;
        boolean isDefault = true;
        if (!TextUtils.isEmpty(channelName)) {
            String channel = PayChannels.currentName;
            if (!TextUtils.equals(StringDecoder.decode(""), channel)) {
                isDefault = false;
            }
        }
        if (!isDefault) {
            this.suffix += "" + channelName;
        }
    }

    /**
     * Null or empty input returns early, so the stored value and Constants.apdid stay as they
     * were. The preference write uses apply, which is asynchronous, while Constants.apdid changes
     * at once.
     */
    public static synchronized void saveApdid(String apdid) {
        if (TextUtils.isEmpty(apdid)) {
            return;
        }
        PreferenceManager.getDefaultSharedPreferences(DeviceIdProvider.getInstance().context).edit().putString(StringDecoder.decode(""), apdid).apply();
        Constants.apdid = apdid;
    }

    /**
     * Synchronized, so concurrent first calls still create one instance. The channel suffix is
     * therefore fixed by whatever PayChannels.currentName holds at that first call.
     */
    public static synchronized DeviceFingerprint getInstance() {
        if (instance == null) {
            instance = new DeviceFingerprint();
        }
        return instance;
    }

    /**
     * Wraps the package name and the PackageManager versionCode in decoded literals. A null
     * context, or any lookup failure such as a missing package, yields an empty string.
     */
    public static String getAppVersion(Context context) {
        try {
            if (context != null) {
                String packageName = context.getPackageName();
                return StringDecoder.decode("") + packageName + StringDecoder.decode("") + context.getPackageManager().getPackageInfo(packageName, 0).versionCode + StringDecoder.decode("");
            }
            return "";
        } catch (Exception unused) {
            return "";
        }
    }

    /**
     * Hex millisecond clock followed by a four-digit number. nextInt(9000) gives 0..8999, and
     * adding 1000 makes it 1000..9999, so a clock of 255 ms gives "ff" followed by something like
     * "4821".
     */
    public static String generateRandomId() {
        String lowerCase = Long.toHexString(System.currentTimeMillis());
        Random random = new Random();
        return StringAppender.create(lowerCase).append(random.nextInt(9000) + 1000).toString();
    }

    public String createToken(SessionInfo sessionInfo, SessionStore store) {
        Context context = DeviceIdProvider.getInstance().context;
        NetworkHelper2 helper = NetworkHelper2.getInstance(context);
        // Computed only while userAgent is empty, so later changes to locale or screen are not
        // reflected.
        if (TextUtils.isEmpty(this.userAgent)) {
            String osInfo = PackageVerifier.getOsVersion();
            String buildInfo = PackageVerifier.getKernelVersion();
            String locale = context.getResources().getConfiguration().locale.toString();
            String resolved = ChannelResolver.resolve(context);
            // The resolved string must contain the decoded separator. Otherwise indexOf returns -1
            // and substring throws.
            String resolvedPrefix = resolved.substring(0, resolved.indexOf(StringDecoder.decode("")));
            String screenInfo = PackageVerifier.getScreenSize(context);
            // A temporary TextView is created only to read the default text size in pixels.
            String textSize = Float.toString(new TextView(context).getTextSize());
            this.userAgent = StringDecoder.decode("") + StringDecoder.decode("") + osInfo + StringDecoder.decode("") + buildInfo
                    + StringDecoder.decode("") + locale + StringDecoder.decode("") + resolvedPrefix + StringDecoder.decode("") + screenInfo
                    + StringDecoder.decode("") + textSize;
        }
        String networkType = NetworkHelper2.getNetworkType(context).typeName;
        String sdkVersion = PackageVerifier.sdkVersion;
        String first = StringDecoder.decode("");
        String second = StringDecoder.decode("");
        String subscriberId = helper.getSubscriberId();
        String deviceId = helper.getDeviceId();
        Context appContext = DeviceIdProvider.getInstance().context;
        SharedPreferences prefs = appContext.getSharedPreferences(prefsName, 0);
        String fallback = prefs.getString(fallbackKey, null);
        // On the first call the fallback id is chosen and persisted. Without a storedId, a
        // provider device id of at least 18 characters is cut to its characters at indexes 3 to 17
        // (15 characters), and a shorter or empty one is replaced by generateRandomId. With a
        // storedId, the subscriber id is used. Later calls read the saved value.
        if (TextUtils.isEmpty(fallback)) {
            if (TextUtils.isEmpty(SessionStore.getInstance(appContext).storedId)) {
                String providerId = DeviceIdProvider.getInstance().getDeviceId();
                fallback = !TextUtils.isEmpty(providerId) && providerId.length() >= 18 ? providerId.substring(3, 18) : generateRandomId();
            } else {
                fallback = NetworkHelper2.getInstance(appContext).getSubscriberId();
            }
            prefs.edit().putString(fallbackKey, fallback).apply();
        }
        Context tokenContext = DeviceIdProvider.getInstance().context;
        SharedPreferences tokenPrefs = tokenContext.getSharedPreferences(prefsName, 0);
        String token = tokenPrefs.getString(tokenKey, null);
        // Same once-only pattern: a random id when SessionStore has no storedId, otherwise the
        // NetworkHelper2 device id, saved under tokenKey.
        if (TextUtils.isEmpty(token)) {
            token = TextUtils.isEmpty(SessionStore.getInstance(tokenContext).storedId) ? generateRandomId() : NetworkHelper2.getInstance(tokenContext).getDeviceId();
            tokenPrefs.edit().putString(tokenKey, token).apply();
        }
        this.channel = store.channel;
        // Any occurrence of the decoded literal in the manufacturer and model strings is replaced
        // with a space before they are appended.
        String manufacturer = Build.MANUFACTURER.replace(StringDecoder.decode(""), " ");
        String model = Build.MODEL.replace(StringDecoder.decode(""), " ");
        String[] paths = {StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode("")};
        // true when any of the listed paths exists on the device
        boolean found = false;
        for (String path : paths) {
            if (new File(path).exists()) {
                found = true;
                break;
            }
        }
        String deviceKey = helper.deviceKey;
        // The system service is looked up by a decoded name and cast to WifiManager. A null
        // connection info falls back to a decoded literal, and the BSSID lookup below repeats the
        // same query.
        WifiInfo wifiInfo = ((WifiManager) context.getApplicationContext().getSystemService(StringDecoder.decode(""))).getConnectionInfo();
        String ssid = wifiInfo != null ? wifiInfo.getSSID() : StringDecoder.decode("");
        WifiInfo bssidInfo = ((WifiManager) context.getApplicationContext().getSystemService(StringDecoder.decode(""))).getConnectionInfo();
        String bssid = bssidInfo != null ? bssidInfo.getBSSID() : StringDecoder.decode("");
        // The order of the appends fixes the layout of the returned string. Decoded literals are
        // placed between the values.
        StringBuilder builder = new StringBuilder();
        builder.append(this.userAgent);
        builder.append(StringDecoder.decode(""));
        builder.append(networkType);
        builder.append(StringDecoder.decode(""));
        builder.append(first);
        builder.append(StringDecoder.decode(""));
        builder.append(second);
        builder.append(StringDecoder.decode(""));
        builder.append(subscriberId);
        builder.append(StringDecoder.decode(""));
        builder.append(deviceId);
        builder.append(StringDecoder.decode(""));
        builder.append(this.channel);
        builder.append(StringDecoder.decode(""));
        builder.append(manufacturer);
        builder.append(StringDecoder.decode(""));
        builder.append(model);
        builder.append(StringDecoder.decode(""));
        builder.append(found);
        builder.append(StringDecoder.decode(""));
        builder.append(deviceKey);
        builder.append(StringDecoder.decode(""));
        builder.append(StringDecoder.decode(""));
        builder.append(StringDecoder.decode(""));
        builder.append(this.suffix);
        builder.append(StringDecoder.decode(""));
        builder.append(fallback);
        builder.append(StringDecoder.decode(""));
        builder.append(token);
        builder.append(StringDecoder.decode(""));
        builder.append(ssid);
        builder.append(StringDecoder.decode(""));
        builder.append(bssid);
        // These entries go to APSecuritySdk.initToken through TokenTask. They are put as read,
        // without empty checks.
        HashMap<String, String> params = new HashMap<>();
        String storedId = SessionStore.getInstance(context).storedId;
        params.put(StringDecoder.decode(""), storedId);
        String providerDeviceId = DeviceIdProvider.getInstance().getDeviceId();
        params.put(StringDecoder.decode(""), providerDeviceId);
        // A two-thread pool runs the single TokenTask. shutdown accepts no further work but lets
        // the task finish, even after the wait below gives up.
        ExecutorService executor = Executors.newFixedThreadPool(2);
        Future future = executor.submit(new TokenTask(sessionInfo, context, params));
        executor.shutdown();
        String apdidToken;
        try {
            // TokenTask itself may block for up to 3000 ms on top of SDK setup time, so a slow SDK
            // makes this get time out and leaves the token empty.
            apdidToken = (String) future.get(3000L, TimeUnit.MILLISECONDS);
        } catch (Throwable th) {
            // Any Throwable, including a timeout, an exception from the task or an interruption,
            // is logged and treated as "no token".
            LogHelper.logError(sessionInfo, StringDecoder.decode(""), StringDecoder.decode(""), th);
            apdidToken = "";
        }
        // The token pair is appended only when non-empty, so after a timeout the result simply
        // lacks that entry.
        if (!TextUtils.isEmpty(apdidToken)) {
            StringAppender.appendPair("", builder, apdidToken);
        }
        return StringAppender.build("", builder);
    }
}
