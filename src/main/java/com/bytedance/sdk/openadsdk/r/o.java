/*
 * Static helpers for an ad SDK. They cover device probing (core count, per-core frequencies read
 * from files, heap sizes in MB, storage capacity in bytes), ad classification by a type code
 * inside the slot id, small JSON field readers, event-parameter maps for video playback, intent
 * helpers for opening or launching other packages, user-agent building and caching, and an encoded
 * click-position report. Package name, version code and name, and user agent sit in volatile
 * static caches filled lazily from AppContextHolder's context and shared by every caller. Keys,
 * paths and patterns come from StringDecoder.decode at call time. Most methods swallow exceptions
 * and fall back to 0, -1, null, false or empty strings; k(Context) instead throws on a null
 * context.
 */
package com.bytedance.sdk.openadsdk.r;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.bytedance.JProtect;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.core.AdClickDispatcher;
import com.bytedance.sdk.openadsdk.core.AdSdkManager;
import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.CipherKeyProvider;
import com.bytedance.sdk.openadsdk.core.ConfigStore;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.model.RequestConfig;
import com.bytedance.sdk.openadsdk.core.video.nativevideo.NativeVideoController;
import com.bytedance.sdk.openadsdk.core.video.player.VideoPlayerProxy;
import com.bytedance.sdk.openadsdk.device.DisplayUtils;
import com.bytedance.sdk.openadsdk.device.UrlUtils;

import app.crypto2.StringDecoder;
import app.util2.AppUtils;
import app.util3.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用工具的集合类
 */
public class o {

    /**
     * Filled lazily by d(); volatile makes a value written on one thread visible to others, though
     * two threads racing may both perform the lookup.
     */
    private static volatile String packageName;
    /**
     * Written together with versionName by whichever of e() or f() runs first; while it stays
     * empty, every call of e() repeats the package lookup.
     */
    private static volatile String versionCode;
    private static volatile String versionName;
    /**
     * Starts empty so b() treats the first call as a cache miss; o(String) can overwrite it
     * directly.
     */
    private static volatile String userAgent = "";

    /**
     * 16 位的 key 拼接后取中间 16 位；key 为空时使用默认 key，长度不为 16 时返回 null
     */
    private static String q(String key) {
        // For a 16-character key the concatenation is 32 characters and substring(8, 24) takes the
        // middle 16, which is the key's second half followed by its first half, e.g.
        // "ABCDEFGHIJKLMNOP" becomes "IJKLMNOPABCDEFGH".
        String doubled = key != null && key.length() == 16 ? key.concat(key).substring(8, 24) : null;
        // Only null selects the provider key; a non-null key of any other length falls through and
        // null is returned.
        if (key == null) {
            String defaultKey = CipherKeyProvider.getKey();
            // substring(8, 24) needs the doubled key to reach 24 characters, so the provider key
            // must be at least 12 long; at exactly 16 this is the same half-swap as above.
            return defaultKey.concat(defaultKey).substring(8, 24);
        }
        return doubled;
    }

    /**
     * Parses the slot's code id as a decimal int; a null slot, a non-numeric id or one outside int
     * range all give 0, which cannot be told apart from a real id of 0.
     */
    public static int a(AdSlot slot) {
        int codeId = 0;
        if (slot == null) {
            return 0;
        }
        try {
            codeId = Integer.parseInt(slot.getCodeId());
        } catch (Exception ignored) {
        }
        return codeId;
    }

    public static String b(Context context) {
        return ConfigStore.getInstance(context).getString(StringDecoder.decode(""), StringDecoder.decode(""));
    }

    /**
     * 获取设备cpu数量
     */
    public static int g() {
        // The value can serve as the cores argument of c(int) and d(int), which probe indices
        // cores-1 down to 0.
        return Math.max(Runtime.getRuntime().availableProcessors(), 0);
    }

    /**
     * 遍历Cpu最大频率
     */
    public static int c(int cores) {
        // Stays 0 when no file can be read, so 0 means no data rather than a measured frequency.
        int maxFrequency = 0;
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        // Walks from the highest core index down to 0; each path is a decoded prefix, the index
        // and a decoded suffix.
        int index = cores - 1;
        while (index >= 0) {
            try {
                fileReader = new FileReader(StringDecoder.decode("")
                        + index + StringDecoder.decode(""));
                bufferedReader = new BufferedReader(fileReader);
                // Only the first line is parsed; an empty file makes readLine return null and
                // parseInt throw, which is logged and that core skipped.
                int frequency = Integer.parseInt(bufferedReader.readLine());
                if (frequency > maxFrequency) {
                    maxFrequency = frequency;
                }
            } catch (Throwable throwable) {
                String cache = throwable.getMessage();
                Logger.errorWithTag(StringDecoder.decode(""), cache);
            } finally {
                // Closing and the decrement both happen in finally, so a failing core still
                // advances the loop, which always ends after cores passes; cores of 0 or less
                // returns 0 at once.
                try {
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
                    if (fileReader != null) {
                        fileReader.close();
                    }
                } catch (Exception e) {
                }
                index--;
            }
        }
        return maxFrequency;
    }

    /**
     * 遍历Cpu最小频率
     */
    public static int d(int cores) {
        // 0 doubles as unset: the first readable value always replaces it. Example: readings
        // 1800000, 300000, 1200000 give 300000.
        int minFrequency = 0;
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        int index = cores - 1;
        while (index >= 0) {
            try {
                fileReader = new FileReader(StringDecoder.decode("")
                        + index + StringDecoder.decode(""));
                bufferedReader = new BufferedReader(fileReader);
                int frequency = Integer.parseInt(bufferedReader.readLine());
                // A reading of 0 would reset the unset state, letting the next reading replace it
                // even if larger.
                if (frequency < minFrequency || minFrequency == 0) {
                    minFrequency = frequency;
                }
            } catch (Throwable throwable) {
                String cache = throwable.getMessage();
                Logger.errorWithTag(StringDecoder.decode(""), cache);
            } finally {
                try {
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
                    if (fileReader != null) {
                        fileReader.close();
                    }
                } catch (Exception e) {
                }
                index--;
            }
        }
        return minFrequency;
    }

    /**
     * 获取当前内存大小 MB
     */
    public static int o() {
        // totalMemory is the heap currently reserved by the VM, not device RAM; division by
        // 1048576 then the cast truncates to whole MB, e.g. 201326592 bytes gives 192. -1 only if
        // the call throws.
        int total = -1;
        try {
            total = (int) (Runtime.getRuntime().totalMemory() * 1.0 / 1048576);
        } catch (Exception ignored) {
        }
        return total;
    }

    /**
     * 获取系统最大内存
     */
    public static int m() {
        int max = -1;
        try {
            // maxMemory is the most heap this process may grow to, in the same truncated MB.
            max = (int) (Runtime.getRuntime().maxMemory() * 1.0 / 1048576);
        } catch (Exception ignored) {
        }
        return max;
    }

    /**
     * 获取空闲内存
     */
    public static int n() {
        int free = -1;
        try {
            // freeMemory is unused space inside the currently reserved heap, so it never exceeds
            // the value from o() taken at the same moment.
            free = (int) (Runtime.getRuntime().freeMemory() * 1.0 / 1048576);
        } catch (Exception ignored) {
        }
        return free;
    }

    /**
     * 获取内部存储空间 byte
     */
    public static long h() {
        long blockSize;
        long totalBlocks;
        try {
            // Stats for the data directory; any Throwable, such as a missing method on old
            // platforms, makes the result 0.
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            blockSize = stat.getBlockSizeLong();
            totalBlocks = stat.getBlockCountLong();
        } catch (Throwable t) {
            return 0L;
        }
        // Block count times block size is total capacity in bytes, not free space.
        return totalBlocks * blockSize;
    }

    /**
     * 获取外部存储空间 byte
     */
    public static long i() {
        try {
            // Measures only when p() reports the decoded mounted state; otherwise, or on any
            // error, the result is 0.
            if (p()) {
                File externalDir = Environment.getExternalStorageDirectory();
                StatFs stat = new StatFs(externalDir.getPath());
                // Casting the first factor to long makes the product 64-bit, so capacities beyond
                // the int range are kept.
                return (long) stat.getBlockSize() * stat.getBlockCount();
            }
        } catch (Throwable err) {
            String message = err.getMessage();
            Logger.errorWithTag(StringDecoder.decode(""), message);
        }
        return 0L;
    }

    /**
     * 计算两个时间戳之间相隔的天数（含首日）
     */
    public static String b(long startTime, long nowTime) {
        // The absolute difference makes argument order irrelevant and integer division drops
        // partial days. Example: 36 hours apart gives 1, returned as "2"; equal times give "1".
        long between = Math.abs(nowTime - startTime) / 86400000L;
        return String.valueOf((int) between + 1);
    }

    /**
     * 获取广告类型名称
     */
    public static String a(AdModel ad) {
        if (ad == null) {
            return null;
        }
        try {
            // c(String) parses the slot id as JSON and reads an int field, 0 when absent or
            // invalid; b(int) then maps that code to a decoded name.
            return b(c(ad.getSlotId()));
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * 根据类型获取对应的名称
     */
    public static String b(int status) {
        // Codes 3 and 4 share a name; 0, 5 and other unlisted codes keep the initial literal and
        // are decoded too, so this method never returns null itself, unlike a(int).
        String decode = "";
        switch (status) {
            case 1:
                decode = "";
                break;
            case 2:
                decode = "";
                break;
            case 3:
            case 4:
                decode = "";
                break;
            case 6:
                decode = "";
                break;
            case 7:
                decode = "";
                break;
            case 8:
                decode = "";
                break;
            case 9:
                decode = "";
                break;
        }
        return StringDecoder.decode(decode);
    }

    /**
     * 根据类型返回对应的名称，未知类型返回 null
     */
    public static String a(int type) {
        String decode;
        // Unknown types return null before any decoding takes place.
        switch (type) {
            case 1:
                decode = "";
                break;
            case 2:
                decode = "";
                break;
            case 3:
                decode = "";
                break;
            case 4:
                decode = "";
                break;
            case 5:
                decode = "";
                break;
            case 6:
                decode = "";
                break;
            case 7:
                decode = "";
                break;
            default:
                return null;
        }
        return StringDecoder.decode(decode);
    }

    /**
     * 从File读取包含 key 的行，返回分隔后的第二段
     */
    public static String e(Context context, String key) {
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        String line = null;
        try {
            // Reads one fixed decoded path through a 4 KB buffer.
            fileReader = new FileReader(StringDecoder.decode(""));
            bufferedReader = new BufferedReader(fileReader, 4096);
            line = bufferedReader.readLine();
            // Uses contains, so the first line holding key anywhere wins; a null key makes
            // contains throw, which the catch turns into null.
            while (line != null && !line.contains(key)) {
                line = bufferedReader.readLine();
            }
            if (line != null) {
                // The line is split by a decoded regex and the second piece kept; a line without
                // the separator throws on cutStrings[1], which is caught and ends in null.
                String[] cutStrings = line.split(StringDecoder.decode(""));
                Logger.debugWithTag(StringDecoder.decode(""), StringDecoder.decode("") + cutStrings[1]);
                try {
                    // Closed here before returning and again in finally; closing an already closed
                    // reader has no effect.
                    bufferedReader.close();
                } catch (Exception ignored1) {
                }
                try {
                    fileReader.close();
                } catch (Exception ignored) {
                }
                return cutStrings[1];
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception ignored) {
                }
            }
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (Exception ignored) {
                }
            }
        }
        // Reached when the file is missing or unreadable or no line contains key.
        return null;
    }

    /**
     * 读取缓存值，不存在时从文件读取并写入缓存
     */
    public static String a(Context context) {
        // A null default separates "never stored" from any stored value.
        String cache = ConfigStore.getInstance(context).getString(StringDecoder.decode(""), null);
        if (cache == null) {
            // On a miss the file lookup runs and its result, null included, is written back under
            // the same decoded key.
            cache = e(context, StringDecoder.decode(""));
            ConfigStore.getInstance(context).putString(StringDecoder.decode(""), cache);
        }
        return cache;
    }

    // 外部存储是否已挂载
    private static boolean p() {
        try {
            // The decoded constant is the receiver of equals, so a null storage state compares
            // false instead of throwing.
            return StringDecoder.decode("").equals(Environment.getExternalStorageState());
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * Switches on the hash and confirms with equals, so a hash collision alone selects nothing.
     * Two different strings map to 4, and anything unmatched yields 1, the same as one explicit
     * match, so 1 also means unknown. A null str throws NullPointerException.
     */
    public static int a(String str) {
        switch (str.hashCode()) {
            case -1695837674:
                if (str.equals(StringDecoder.decode(""))) {
                    return 2;
                }
                break;
            case -1364000502:
                if (str.equals(StringDecoder.decode(""))) {
                    return 7;
                }
                break;
            case -764631662:
                if (str.equals(StringDecoder.decode(""))) {
                    return 5;
                }
                break;
            case -712491894:
                if (str.equals(StringDecoder.decode(""))) {
                    return 1;
                }
                break;
            case 174971131:
                if (str.equals(StringDecoder.decode(""))) {
                    return 4;
                }
                break;
            case 564365438:
                if (str.equals(StringDecoder.decode(""))) {
                    return 4;
                }
                break;
            case 1844104722:
                if (str.equals(StringDecoder.decode(""))) {
                    return 3;
                }
                break;
            case 1912999166:
                if (str.equals(StringDecoder.decode(""))) {
                    return 6;
                }
                break;
            default:
                break;
        }
        return 1;
    }

    public static String h(AdModel model) {
        String deeplink = "";
        if (g(model)) {
            deeplink = "";
        }
        return StringDecoder.decode(deeplink);
    }

    public static boolean g(AdModel model) {
        // Each level may be null; any missing link or an empty deep link gives false.
        return model != null && model.getAppInfo() != null
                && !TextUtils.isEmpty(model.getAppInfo().getDeepLink());
    }

    public static JSONObject b(String string) {
        // Returns null for null or empty input; text that is not a JSON object also ends as null
        // after the stack trace is printed.
        if (TextUtils.isEmpty(string) || string == null || string.isEmpty()) {
            return null;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(string);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static int c(String string) {
        // Each reader below parses the whole string anew and falls back to 0, 0.0 or "" on null,
        // empty or invalid input, or a missing field.
        JSONObject jsonObject = b(string);
        return jsonObject != null ? jsonObject.optInt(StringDecoder.decode(""), 0) : 0;
    }

    public static double g(String string) {
        JSONObject jsonObject = b(string);
        return jsonObject != null ? jsonObject.optDouble(StringDecoder.decode(""), 0) : 0;
    }

    public static String h(String string) {
        JSONObject jsonObject = b(string);
        return jsonObject != null ? jsonObject.optString(StringDecoder.decode(""), "") : "";
    }

    public static long e(String string) {
        JSONObject jsonObject = b(string);
        return jsonObject != null ? jsonObject.optLong(StringDecoder.decode(""), 0) : 0;
    }

    /**
     * ad must be non-null. The map holds the ad's unique key and t, plus resolution and size when
     * a video config exists, then the player's frame size added by the helper below.
     */
    public static Map<String, Object> a(AdModel ad,
                                        long t,
                                        VideoPlayerProxy videoController) {
        Map<String, Object> param = new HashMap<>();
        param.put(StringDecoder.decode(""), ad.getUniqueKey());
        param.put(StringDecoder.decode(""), Long.valueOf(t));
        RequestConfig c = ad.getVideoConfig();
        if (c != null) {
            param.put(StringDecoder.decode(""), c.getResolution());
            param.put(StringDecoder.decode(""), c.getSize());
        }
        a(param, videoController);
        return param;
    }

    /**
     * Adds the player's width and height formatted by a decoded pattern, only if that key is
     * absent, so an earlier value is kept. No controller or no player adds nothing, and any
     * exception during formatting is ignored.
     */
    private static void a(Map<String, Object> m, VideoPlayerProxy videoController) {
        if (!m.containsKey(StringDecoder.decode(""))) {
            try {
                if (videoController != null && videoController.getMediaPlayer() != null) {
                    m.put(StringDecoder.decode(""),
                            String.format(Locale.getDefault(), StringDecoder.decode(""),
                                    videoController.getMediaPlayer().getVideoWidth(),
                                    videoController.getMediaPlayer().getVideoHeight()));
                }
            } catch (Throwable ignored) {
            }
        }
    }

    public static Map<String, Object> a(AdModel ad,
                                        int progress,
                                        int percent,
                                        VideoPlayerProxy videoController) {
        // Same shape as the t-based builder but records progress and percent instead of a time.
        Map<String, Object> params = new HashMap<>();
        params.put(StringDecoder.decode(""), ad.getUniqueKey());
        params.put(StringDecoder.decode(""), Integer.valueOf(progress));
        params.put("", Integer.valueOf(percent));

        RequestConfig conf = ad.getVideoConfig();
        if (conf != null) {
            params.put(StringDecoder.decode(""), conf.getResolution());
            params.put(StringDecoder.decode(""), conf.getSize());
        }
        a(params, videoController);
        return params;
    }

    /**
     * Type-code predicates: each reads the code from the slot id via c(String), 0 when missing or
     * invalid. This one accepts 5, 1 or 2 and is the only one that also checks the slot id for
     * null first.
     */
    public static boolean c(AdModel ad) {
        return ad != null && ad.getSlotId() != null
                && ((c(ad.getSlotId()) == 5)
                || (c(ad.getSlotId()) == 1)
                || (c(ad.getSlotId()) == 2));
    }

    public static boolean d(AdModel ad) {
        // Codes 3 and 4, the same pair that b(int) names alike.
        return ad != null && (c(ad.getSlotId()) == 3
                || c(ad.getSlotId()) == 4);
    }

    public static boolean e(AdModel ad) {
        return ad != null && c(ad.getSlotId()) == 7;
    }

    public static boolean b(AdModel ad) {
        return ad != null && c(ad.getSlotId()) == 9;
    }

    public static boolean f(AdModel ad) {
        return ad != null && c(ad.getSlotId()) == 8;
    }

    public static int a(NativeVideoController videoController, boolean enabled) {
        // 3 when there is no player or it is not prepared; otherwise 0 when enabled and 1 when
        // not. Example: prepared player with enabled false gives 1.
        if (videoController == null || videoController.getMediaPlayer() == null
                || !videoController.getMediaPlayer().isPrepared()) {
            return 3;
        }
        return !enabled ? 1 : 0;
    }

    public static Map<String, Object> a(boolean resolution,
                                        AdModel ad,
                                        long networkLimit,
                                        long duration,
                                        String flowSource) {
        // ad must be non-null; the video config also contributes its preload size here.
        Map<String, Object> param = new HashMap<>();
        param.put(StringDecoder.decode(""), ad.getUniqueKey());
        param.put(StringDecoder.decode(""), Long.valueOf(networkLimit));
        RequestConfig c = ad.getVideoConfig();
        if (c != null) {
            param.put(StringDecoder.decode(""), c.getResolution());
            param.put(StringDecoder.decode(""), c.getSize());
            param.put(StringDecoder.decode(""), Long.valueOf(c.getPreloadSize()));
        }
        // With resolution true the map ends after the config fields; with false it adds duration
        // and flowSource, the latter replaced by a decoded default when empty.
        if (!resolution) {
            param.put(StringDecoder.decode(""), Long.valueOf(duration));
            String finalType = flowSource;
            if (TextUtils.isEmpty(finalType)) {
                finalType = StringDecoder.decode("");
            }

            param.put(StringDecoder.decode(""), finalType);
        }
        return param;
    }


    /**
     * Same pattern: z true keeps only the unique key and t; z false adds buttonTime and
     * clickToken, with a decoded default for an empty token.
     */
    public static Map<String, Object> b(boolean z, AdModel ad, long t, long buttonTime, String clickToken) {
        Map<String, Object> map = new HashMap<>();
        map.put(StringDecoder.decode(""), ad.getUniqueKey());
        map.put(StringDecoder.decode(""), Long.valueOf(t));
        if (!z) {
            map.put(StringDecoder.decode(""), Long.valueOf(buttonTime));
            if (TextUtils.isEmpty(clickToken)) {
                clickToken = StringDecoder.decode("");
            }
            map.put(StringDecoder.decode(""), clickToken);
        }
        return map;
    }

    /**
     * Unlike the other builders, a null ad is tolerated: only t and the player frame size are then
     * recorded, and an empty unique key is skipped.
     */
    public static Map<String, Object> a(long t, AdModel ad, VideoPlayerProxy videoController) {
        Map<String, Object> param = new HashMap<>();
        param.put(StringDecoder.decode(""), Long.valueOf(t));
        if (ad != null) {
            if (!TextUtils.isEmpty(ad.getUniqueKey())) {
                param.put(StringDecoder.decode(""), ad.getUniqueKey());
            }
            RequestConfig c = ad.getVideoConfig();
            if (c != null) {
                param.put(StringDecoder.decode(""), c.getSize());
                param.put(StringDecoder.decode(""), c.getResolution());
            }
        }
        a(param, videoController);
        return param;
    }

    public static boolean j() {
        try {
            // True if either of two decoded paths exists; any Throwable, such as a
            // SecurityException, gives false.
            return new File(StringDecoder.decode("")).exists()
                    || new File(StringDecoder.decode("")).exists();
        } catch (Throwable ignored) {
        }
        return false;
    }

    public static boolean d(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            // Action and URI prefix are decoded constants; Uri.encode escapes every reserved
            // character of url, so it stays inside one URI component.
            Intent intent = new Intent(StringDecoder.decode(""),
                    Uri.parse(StringDecoder.decode("") + Uri.encode(url)));
            // A context that is not an Activity has no task to join, so the new-task flag is
            // needed to start anything from it.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            AppUtils.startActivitySafely(context, intent, null);
            // true only means no exception reached this method after handing the intent to
            // AppUtils.
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static String d() {
        // A cache hit skips the context; with no context the field stays null and later calls
        // retry.
        if (!TextUtils.isEmpty(packageName)) {
            return packageName;
        }
        if (AppContextHolder.getContext() != null) {
            try {
                packageName = AppContextHolder.getContext().getPackageName();
            } catch (Throwable e) {
                Logger.errorWithThrowable(StringDecoder.decode(""), StringDecoder.decode(""), e);
            }
        }
        return packageName;
    }

    public static String e() {
        // Both fields come from one PackageInfo, so e() also fills what f() returns, and the
        // reverse.
        if (TextUtils.isEmpty(versionCode) && AppContextHolder.getContext() != null) {
            try {
                String packageName = d();
                PackageInfo info = AppContextHolder.getContext().getPackageManager()
                        .getPackageInfo(packageName, 0);
                // The int versionCode is stored as decimal text.
                versionCode = String.valueOf(info.versionCode);
                versionName = info.versionName;
            } catch (Throwable th) {
                Logger.errorWithThrowable(StringDecoder.decode(""), StringDecoder.decode(""), th);
            }
        }
        return versionCode;
    }

    public static String f() {
        // A package whose versionName is null keeps this condition true, so the lookup repeats on
        // each call.
        if (TextUtils.isEmpty(versionName) && AppContextHolder.getContext() != null) {
            try {
                String name = d();
                PackageInfo info = AppContextHolder.getContext().getPackageManager()
                        .getPackageInfo(name, 0);
                versionCode = String.valueOf(info.versionCode);
                versionName = info.versionName;
            } catch (Throwable th) {
                Logger.errorWithThrowable(StringDecoder.decode(""),
                        StringDecoder.decode(""), th);
            }
        }
        return versionName;
    }

    public static int c(Context context) {
        return ConfigStore.getInstance(context).getInt(StringDecoder.decode(""), 0);
    }

    public static String c() {
        // A fresh random UUID on each call.
        return UUID.randomUUID().toString();
    }

    /**
     * @param time1 时间戳
     * @param time2 时间戳
     * @return 是否在同一天
     */
    public static boolean a(long time1, long time2) {
        // Only a gap shorter than 24 hours can share a day; the strict bounds reject exactly one
        // day apart.
        long diff = time2 - time1;
        if (diff < 24 * 60 * 60 * 1000 && diff > -24 * 60 * 60 * 1000) {
            // Compares local day numbers from a(long), so two instants a few minutes apart across
            // local midnight count as different days.
            return a(time1) == a(time2);
        }
        return false;
    }

    public static long a(long date) {
        // Adds the default zone's offset at that instant to move epoch millis to local wall time,
        // then divides by 86,400,000 to count local days. Example: 72,000,000 ms with a
        // +28,800,000 offset gives 100,800,000, local day 1.
        return (date + TimeZone.getDefault().getOffset(date)) / (24 * 60 * 60 * 1000);
    }

    public static byte[] j(String source) throws IOException {
        // Null or empty input returns null rather than an empty gzip stream.
        if (source != null && source.length() != 0) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            try {
                // getBytes uses the platform default charset, UTF-8 on Android.
                gzip.write(source.getBytes());
            } catch (Exception e) {
                Logger.error(e.toString());
                return null;
            } finally {
                try {
                    // Closing finishes the stream and writes the gzip trailer, which must happen
                    // before toByteArray reads the buffer.
                    gzip.close();
                } catch (Exception e) {
                    Logger.error(e.toString());
                }
            }
            return out.toByteArray();
        }
        return null;
    }

    public static String j(@NonNull Context context) {
        String language = "";
        try {
            Locale locale;
            // From API 24 the first entry of the configuration's locale list is used; earlier
            // versions fall back to the JVM default locale. Any error leaves "".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = context.getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = Locale.getDefault();
            }
            language = locale.getLanguage();
        } catch (Exception e) {
            Logger.errorWithTag(StringDecoder.decode(""), e.toString());
        }
        return language;
    }

    public static String i(AdModel ad) {
        // null when the ad, its end card or the landing URL is missing, or the URL is empty.
        if (ad != null && ad.getEndCard() != null && !TextUtils.isEmpty(ad.getEndCard().getLandingUrl())) {
            return ad.getEndCard().getLandingUrl();
        }
        return null;
    }

    public static boolean a(Context context, Intent intent) {
        boolean resolve = false;
        if (intent == null || context == null) {
            return false;
        } else if (!k(context)) {
            return false;
        }
        try {
            List<ResolveInfo> list = context.getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list != null && list.size() > 0) {
                resolve = true;
            }
        } catch (Throwable ignored) {
        }
        return resolve;
    }

    public static boolean c(Context context, String packageName) {
        // Same permission gate as above; an unknown package makes getPackageInfo throw, which maps
        // to false.
        if (context != null && k(context) && !TextUtils.isEmpty(packageName)) {
            PackageManager packageManager = context.getPackageManager();
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                return packageInfo != null;
            } catch (Throwable e) {
                return false;
            }
        } else {
            return false;
        }
    }

    public static int i(Context context) {
        return ConfigStore.getInstance(context).getInt(StringDecoder.decode(""), -1);
    }

    public static int d(Context context) {
        return ConfigStore.getInstance(context).getInt(StringDecoder.decode(""), 0);
    }

    public static long f(Context context) {
        return ConfigStore.getInstance(context).getLong(StringDecoder.decode(""), 0L);
    }

    public static long g(Context context) {
        return ConfigStore.getInstance(context).getLong(StringDecoder.decode(""), 0L);
    }

    public static boolean k(String str) {
        try {
            String regex = StringDecoder.decode("");
            // Compiles the decoded regex on each call and uses find, so a match anywhere in str
            // counts; a null str or any error gives false.
            return Pattern.compile(regex).matcher(str).find();
        } catch (Throwable th) {
            return false;
        }
    }

    public static String n(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        String norm = "";
        // Only the first of two decoded substrings found is replaced, in all its occurrences; when
        // neither occurs the result is "" rather than str.
        if (str.contains(StringDecoder.decode(""))) {
            norm = str.replace(StringDecoder.decode(""), StringDecoder.decode(""));
        } else if (str.contains(StringDecoder.decode(""))) {
            norm = str.replace(StringDecoder.decode(""), StringDecoder.decode(""));
        }
        return norm;
    }

    public static String k() {
        // Fills a decoded template with the settings' host parameter, then lets UrlUtils add its
        // query parameters.
        return UrlUtils.addQueryParams(String.format(StringDecoder.decode(""), AppContextHolder.getSettings().getHostParam()));
    }

    public static String l() {
        return UrlUtils.addQueryParams(String.format(StringDecoder.decode(""), StringDecoder.decode("")));
    }

    /**
     * 第 1 到 16 位为 key，之后为待解密内容
     */
    public static String l(String data) {
        // Needs 17 or more characters: index 0 is skipped, characters 1 to 16 become the key via
        // q, and the rest is the ciphertext. Shorter or empty data comes back unchanged. Example:
        // 40 characters give a 16-character key and 23 characters of ciphertext.
        if (!TextUtils.isEmpty(data) && data.length() >= 17) {
            String key = q(data.substring(1, 17));
            data = AppUtils.decrypt(data.substring(17), key);
        }
        return data;
    }

    private static String r(String url) {
        try {
            // Appends three query parameters, the last being the host app's version code from e();
            // on any failure url is returned unchanged.
            url = Uri.parse(url).buildUpon()
                    .appendQueryParameter(StringDecoder.decode(""), StringDecoder.decode(""))
                    .appendQueryParameter(StringDecoder.decode(""), StringDecoder.decode(""))
                    .appendQueryParameter(StringDecoder.decode(""), e()).toString();
        } catch (Exception ignored) {
        }
        return url;
    }

    // 不可打印字符按格式转义
    private static String p(String str) {
        String result = "";
        if (TextUtils.isEmpty(str)) {
            return result;
        }
        StringBuilder sb = new StringBuilder();
        int length = str.length();
        for (int i = 0; i < length; i++) {
            char charAt = str.charAt(i);
            // Keeps printable ASCII 32 to 126; every other char, tabs, newlines and non-ASCII
            // included, is replaced by its numeric code in a decoded format, e.g. é is passed as
            // 233.
            if (charAt > 31 && charAt < 127) {
                sb.append(charAt);
            } else {
                sb.append(String.format(StringDecoder.decode(""), Integer.valueOf(charAt)));
            }
        }
        return sb.toString();
    }

    public static String a(String ua, boolean retain) {
        // The settings prefix and ua are combined through a decoded format pattern.
        Object[] objArr = {AppContextHolder.getSettings().getUserAgentPrefix(), ua};
        String result = String.format(StringDecoder.decode(""), objArr);
        // Extra steps run only when UrlUtils.isEnabled(): retain false adds query parameters, and
        // non-null content from a decoded file replaces a placeholder.
        if (UrlUtils.isEnabled()) {
            if (!retain) {
                result = UrlUtils.addQueryParams(result);
            }
            String extra = UrlUtils.readFile(StringDecoder.decode(""));
            if (extra != null) {
                result = UrlUtils.replacePlaceholder(result, extra);
            }
        }
        // retain true appends the version parameters through r(); false returns the processed
        // string as is.
        return (!retain) ? result : r(result);
    }

    public static String m(String ua) {
        return a(ua, false);
    }

    public static String b() {
        // Returns the in-memory value once it is non-empty; otherwise the persisted copy is read
        // with a 24-hour (86,400,000 ms) argument.
        if (!TextUtils.isEmpty(userAgent)) {
            return userAgent;
        }
        try {
            userAgent = AdSdkManager.getCachedString(StringDecoder.decode(""), 86400000L);
            if (TextUtils.isEmpty(userAgent)) {
                // Falls back to WebView's default user agent and persists it under the same
                // decoded key.
                userAgent = WebSettings.getDefaultUserAgent(AppContextHolder.getContext());
                AdSdkManager.putString(StringDecoder.decode(""), userAgent);
            }
        } catch (Exception e) {
        }
        // Any exception keeps whatever was loaded; p() turns null or empty into "".
        return p(userAgent);
    }

    public static String o(String userAgent) {
        // Overwrites the shared cache read by b(); a non-empty value makes b() return it directly.
        o.userAgent = userAgent;
        return userAgent;
    }

    public static boolean a(Context context, String pkg) {
        if (context == null || TextUtils.isEmpty(pkg)) {
            return false;
        }
        try {
            // Without the permission, c(Context, String) would always answer false, so the launch
            // intent is started directly; with it, the package must first be confirmed installed.
            if (!k(context)) {
                Intent intent = b(context, pkg);
                if (intent == null) {
                    return false;
                }
                // Both branches mark the intent with the same decoded boolean extra before
                // starting it.
                intent.putExtra(StringDecoder.decode(""), true);
                context.startActivity(intent);
                return true;
            } else if (c(context, pkg)) {
                Intent intent = b(context, pkg);
                if (intent == null) {
                    return false;
                }
                intent.putExtra(StringDecoder.decode(""), true);
                AppUtils.startActivitySafely(context, intent, null);
                return true;
            }
        } catch (Throwable th) {
        }
        return false;
    }

    public static Intent b(Context context, String packageName) {
        // null when the package is absent or has no launcher activity.
        Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntentForPackage == null) {
            return null;
        }
        if (!launchIntentForPackage.hasCategory(StringDecoder.decode(""))) {
            launchIntentForPackage.addCategory(StringDecoder.decode(""));
        }
        // The explicit component from getLaunchIntentForPackage still picks the target. NEW_TASK
        // lets non-Activity contexts start it, and RESET_TASK_IF_NEEDED brings an existing task of
        // that app forward.
        launchIntentForPackage.setPackage(null);
        launchIntentForPackage.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        launchIntentForPackage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return launchIntentForPackage;
    }

    public static boolean a() {
        // True only when an instance exists and is not ready; a null instance gives false.
        return AdSdkManager.getInstance() != null && !AdSdkManager.getInstance().isReady();
    }

    public static boolean a(AdModel model, String str) {
        if (model != null) {
            try {
                // The description is the target; if it is empty and the app info has mode 1 with a
                // URL, that URL is used instead.
                String s = model.getDescription();
                if (TextUtils.isEmpty(s)) {
                    if (model.getAppInfo() != null && model.getAppInfo().getMode() == 1 && !TextUtils.isEmpty(model.getAppInfo().getUrl())) {
                        s = model.getAppInfo().getUrl();
                    }
                }

                if (!TextUtils.isEmpty(s)) {
                    // The click type code comes from a(str); a null str throws there and the catch
                    // returns false.
                    AdClickDispatcher.dispatch(AppContextHolder.getContext(), s, model, a(str), str, false, null);
                    return true;
                }
            } catch (Throwable e) {
            }
        }
        return false;
    }

    public static boolean k(Context context) {
        boolean isPermissionDenied = false;
        if (context == null) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }
        // Counted as denied only when both the target SDK and the device are API 30 or higher and
        // the decoded permission is not granted; older targets or devices always count as granted.
        if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.R && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && context.checkSelfPermission(StringDecoder.decode("")) != PackageManager.PERMISSION_GRANTED) {
            isPermissionDenied = true;
        }
        Logger.info(StringDecoder.decode(""), StringDecoder.decode("") + !isPermissionDenied);
        return !isPermissionDenied;
    }

    public static boolean j(AdModel model) {
        if (model == null) {
            return true;
        }
        // d(String) reads the type code from the slot id and selects the network policy: 1 Wi-Fi
        // only, 2 mobile or Wi-Fi or 5G, 3 never, 4 and unknown always, 5 Wi-Fi or 5G. A null
        // model is allowed.
        int type = d(model.getSlotId());
        switch (AppContextHolder.getSettings().getNetworkPolicy(type)) {
            case 1:
                return AppUtils.isWifiConnected(AppContextHolder.getContext());
            case 2:
                return AppUtils.isMobileNetwork(AppContextHolder.getContext())
                        || AppUtils.isWifiConnected(AppContextHolder.getContext())
                        || AppUtils.isNetwork5G(AppContextHolder.getContext());
            case 3:
                return false;
            case 4:
                return true;
            case 5:
                return AppUtils.isWifiConnected(AppContextHolder.getContext())
                        || AppUtils.isNetwork5G(AppContextHolder.getContext());
            default:
                return true;
        }
    }

    public static int f(String json) {
        JSONObject obj = b(json);
        return obj != null ? obj.optInt(StringDecoder.decode(""), 0) : 0;
    }

    public static int i(String json) {
        JSONObject obj = b(json);
        return obj != null ? obj.optInt(StringDecoder.decode(""), 0) : 0;
    }

    public static int d(String str) {
        JSONObject json = b(str);
        return json != null ? json.optInt(StringDecoder.decode(""), 0) : 0;
    }

    public static int e(Context context) {
        return ConfigStore.getInstance(context).getInt(StringDecoder.decode(""), 0);
    }

    public static long h(Context context) {
        return ConfigStore.getInstance(context).getLong(StringDecoder.decode(""), 0L);
    }

    /**
     * Builds a JSON report with the slot-id codes from d and c, app id, unique key, optional view
     * size and screen position, and screen size, then encodes it with AppUtils. An exception while
     * filling keeps the fields already added.
     */
    @JProtect
    @Keep
    public static String a(AdModel ad, View view) {
        if (ad == null) {
            return "";
        }
        JSONObject json = new JSONObject();
        try {
            json.put(StringDecoder.decode(""), d(ad.getSlotId()));
            json.put(StringDecoder.decode(""), AdSdkManager.getInstance().getAppId());
            json.put(StringDecoder.decode(""), ad.getUniqueKey());
            json.put(StringDecoder.decode(""), 3613);
            json.put(StringDecoder.decode(""), c(ad.getSlotId()));
            if (view != null) {
                json.put(StringDecoder.decode(""), view.getWidth());
                json.put(StringDecoder.decode(""), view.getHeight());
                // getLocationOnScreen writes the view's top-left x and y in screen pixels into
                // this two-element array.
                int[] coordinates = new int[2];
                view.getLocationOnScreen(coordinates);
                json.put(StringDecoder.decode(""), coordinates[0]);
                json.put(StringDecoder.decode(""), coordinates[1]);
                // The helper adds file-based offsets to these coordinates when the file is
                // present.
                a(coordinates, json);
            }
            json.put(StringDecoder.decode(""), DisplayUtils.getScreenWidth(AppContextHolder.getContext()));
            json.put(StringDecoder.decode(""), DisplayUtils.getScreenHeight(AppContextHolder.getContext()));
        } catch (Exception e) {
        }

        String encodedStr = AppUtils.encode(json.toString());
        // An empty encoded result returns "".
        return !TextUtils.isEmpty(encodedStr) ? "" + encodedStr : "";
    }

    // 读取文件中的坐标偏移，叠加到屏幕坐标上
    private static void a(int[] coordinates, JSONObject json) {
        File f = new File(StringDecoder.decode(""));
        // Reads only a non-empty file; its trimmed text is split by a decoded regex and the first
        // two parts are taken as x and y offsets. Example: offsets 10 and -5 with the view at
        // (100, 200) give 110 and 195. Fewer than two parts or a parse error leaves json
        // unchanged.
        if (f.exists() && f.length() > 0L) {
            byte[] data = AppUtils.readFileBytes(f);
            if (data != null) {
                String content = new String(data).trim();
                String[] parts = content.split(StringDecoder.decode(""));
                if (parts != null && parts.length > 1) {
                    try {
                        String xKey = StringDecoder.decode("");
                        int offsetX = Integer.parseInt(parts[0].trim());
                        int offsetY = Integer.parseInt(parts[1].trim());
                        json.put(xKey, offsetX + coordinates[0]);
                        json.put(StringDecoder.decode(""), coordinates[1] + offsetY);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }
}
