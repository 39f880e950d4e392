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
import com.bytedance.sdk.openadsdk.core.a_2;
import com.bytedance.sdk.openadsdk.core.c_2;
import com.bytedance.sdk.openadsdk.core.model.m_2;
import com.bytedance.sdk.openadsdk.core.model.x;
import com.bytedance.sdk.openadsdk.core.h_2;
import com.bytedance.sdk.openadsdk.core.video.c.d_2;
import com.bytedance.sdk.openadsdk.core.z;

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

    private static volatile String d;
    private static volatile String b;
    private static volatile String c;
    private static volatile String a_4 = "";

    /**
     * 16 位的 key 拼接后取中间 16 位；key 为空时使用默认 key，长度不为 16 时返回 null
     */
    private static String q(String key) {
        String doubled = key != null && key.length() == 16 ? key.concat(key).substring(8, 24) : null;
        if (key == null) {
            String defaultKey = a_2.a();
            return defaultKey.concat(defaultKey).substring(8, 24);
        }
        return doubled;
    }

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
        return c_2.a(context).b(StringDecoder.decode(""), StringDecoder.decode(""));
    }

    /**
     * 获取设备cpu数量
     */
    public static int g() {
        return Math.max(Runtime.getRuntime().availableProcessors(), 0);
    }

    /**
     * 遍历Cpu最大频率
     */
    public static int c(int cores) {
        int maxFrequency = 0;
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        int index = cores - 1;
        while (index >= 0) {
            try {
                fileReader = new FileReader(StringDecoder.decode("")
                        + index + StringDecoder.decode(""));
                bufferedReader = new BufferedReader(fileReader);
                int frequency = Integer.parseInt(bufferedReader.readLine());
                if (frequency > maxFrequency) {
                    maxFrequency = frequency;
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
        return maxFrequency;
    }

    /**
     * 遍历Cpu最小频率
     */
    public static int d(int cores) {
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
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            blockSize = stat.getBlockSizeLong();
            totalBlocks = stat.getBlockCountLong();
        } catch (Throwable t) {
            return 0L;
        }
        return totalBlocks * blockSize;
    }

    /**
     * 获取外部存储空间 byte
     */
    public static long i() {
        try {
            if (p()) {
                File externalDir = Environment.getExternalStorageDirectory();
                StatFs stat = new StatFs(externalDir.getPath());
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
        long between = Math.abs(nowTime - startTime) / 86400000L;
        return String.valueOf((int) between + 1);
    }

    /**
     * 获取广告类型名称
     */
    public static String a(m_2 ad) {
        if (ad == null) {
            return null;
        }
        try {
            return b(c(ad.ao()));
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * 根据类型获取对应的名称
     */
    public static String b(int status) {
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
            fileReader = new FileReader(StringDecoder.decode(""));
            bufferedReader = new BufferedReader(fileReader, 4096);
            line = bufferedReader.readLine();
            while (line != null && !line.contains(key)) {
                line = bufferedReader.readLine();
            }
            if (line != null) {
                String[] cutStrings = line.split(StringDecoder.decode(""));
                Logger.debugWithTag(StringDecoder.decode(""), StringDecoder.decode("") + cutStrings[1]);
                try {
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
        return null;
    }

    /**
     * 读取缓存值，不存在时从文件读取并写入缓存
     */
    public static String a(Context context) {
        String cache = c_2.a(context).b(StringDecoder.decode(""), null);
        if (cache == null) {
            cache = e(context, StringDecoder.decode(""));
            c_2.a(context).a(StringDecoder.decode(""), cache);
        }
        return cache;
    }

    // 外部存储是否已挂载
    private static boolean p() {
        try {
            return StringDecoder.decode("").equals(Environment.getExternalStorageState());
        } catch (Throwable ignored) {
        }
        return false;
    }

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

    public static String h(m_2 model) {
        String deeplink = "";
        if (g(model)) {
            deeplink = "";
        }
        return StringDecoder.decode(deeplink);
    }

    public static boolean g(m_2 model) {
        return model != null && model.an() != null
                && !TextUtils.isEmpty(model.an().a());
    }

    public static JSONObject b(String string) {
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

    public static Map<String, Object> a(m_2 ad,
                                        long t,
                                        d_2 videoController) {
        Map<String, Object> param = new HashMap<>();
        param.put(StringDecoder.decode(""), ad.ak());
        param.put(StringDecoder.decode(""), Long.valueOf(t));
        x c = ad.V();
        if (c != null) {
            param.put(StringDecoder.decode(""), c.d());
            param.put(StringDecoder.decode(""), c.f());
        }
        a(param, videoController);
        return param;
    }

    private static void a(Map<String, Object> m, d_2 videoController) {
        if (!m.containsKey(StringDecoder.decode(""))) {
            try {
                if (videoController != null && videoController.a() != null) {
                    m.put(StringDecoder.decode(""),
                            String.format(Locale.getDefault(), StringDecoder.decode(""),
                                    videoController.a().getVideoWidth(),
                                    videoController.a().getVideoHeight()));
                }
            } catch (Throwable ignored) {
            }
        }
    }

    public static Map<String, Object> a(m_2 ad,
                                        int progress,
                                        int percent,
                                        d_2 videoController) {
        Map<String, Object> params = new HashMap<>();
        params.put(StringDecoder.decode(""), ad.ak());
        params.put(StringDecoder.decode(""), Integer.valueOf(progress));
        params.put("", Integer.valueOf(percent));

        x conf = ad.V();
        if (conf != null) {
            params.put(StringDecoder.decode(""), conf.d());
            params.put(StringDecoder.decode(""), conf.f());
        }
        a(params, videoController);
        return params;
    }

    public static boolean c(m_2 ad) {
        return ad != null && ad.ao() != null
                && ((c(ad.ao()) == 5)
                || (c(ad.ao()) == 1)
                || (c(ad.ao()) == 2));
    }

    public static boolean d(m_2 ad) {
        return ad != null && (c(ad.ao()) == 3
                || c(ad.ao()) == 4);
    }

    public static boolean e(m_2 ad) {
        return ad != null && c(ad.ao()) == 7;
    }

    public static boolean b(m_2 ad) {
        return ad != null && c(ad.ao()) == 9;
    }

    public static boolean f(m_2 ad) {
        return ad != null && c(ad.ao()) == 8;
    }

    public static int a(com.bytedance.sdk.openadsdk.core.video.nativevideo.c videoController, boolean enabled) {
        if (videoController == null || videoController.u() == null
                || !videoController.u().g()) {
            return 3;
        }
        return !enabled ? 1 : 0;
    }

    public static Map<String, Object> a(boolean resolution,
                                        m_2 ad,
                                        long networkLimit,
                                        long duration,
                                        String flowSource) {
        Map<String, Object> param = new HashMap<>();
        param.put(StringDecoder.decode(""), ad.ak());
        param.put(StringDecoder.decode(""), Long.valueOf(networkLimit));
        x c = ad.V();
        if (c != null) {
            param.put(StringDecoder.decode(""), c.d());
            param.put(StringDecoder.decode(""), c.f());
            param.put(StringDecoder.decode(""), Long.valueOf(c.m()));
        }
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


    public static Map<String, Object> b(boolean z, m_2 ad, long t, long buttonTime, String clickToken) {
        Map<String, Object> map = new HashMap<>();
        map.put(StringDecoder.decode(""), ad.ak());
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

    public static Map<String, Object> a(long t, m_2 ad, d_2 videoController) {
        Map<String, Object> param = new HashMap<>();
        param.put(StringDecoder.decode(""), Long.valueOf(t));
        if (ad != null) {
            if (!TextUtils.isEmpty(ad.ak())) {
                param.put(StringDecoder.decode(""), ad.ak());
            }
            x c = ad.V();
            if (c != null) {
                param.put(StringDecoder.decode(""), c.f());
                param.put(StringDecoder.decode(""), c.d());
            }
        }
        a(param, videoController);
        return param;
    }

    public static boolean j() {
        try {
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
            Intent intent = new Intent(StringDecoder.decode(""),
                    Uri.parse(StringDecoder.decode("") + Uri.encode(url)));
            if (!(context instanceof Activity)) {
                intent.setFlags(268435456);
            }
            AppUtils.startActivitySafely(context, intent, null);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static String d() {
        if (!TextUtils.isEmpty(d)) {
            return d;
        }
        if (com.bytedance.sdk.openadsdk.core.o.a() != null) {
            try {
                d = com.bytedance.sdk.openadsdk.core.o.a().getPackageName();
            } catch (Throwable e) {
                Logger.errorWithThrowable(StringDecoder.decode(""), StringDecoder.decode(""), e);
            }
        }
        return d;
    }

    public static String e() {
        if (TextUtils.isEmpty(b) && com.bytedance.sdk.openadsdk.core.o.a() != null) {
            try {
                String packageName = d();
                PackageInfo info = com.bytedance.sdk.openadsdk.core.o.a().getPackageManager()
                        .getPackageInfo(packageName, 0);
                b = String.valueOf(info.versionCode);
                c = info.versionName;
            } catch (Throwable th) {
                Logger.errorWithThrowable(StringDecoder.decode(""), StringDecoder.decode(""), th);
            }
        }
        return b;
    }

    public static String f() {
        if (TextUtils.isEmpty(c) && com.bytedance.sdk.openadsdk.core.o.a() != null) {
            try {
                String name = d();
                PackageInfo info = com.bytedance.sdk.openadsdk.core.o.a().getPackageManager()
                        .getPackageInfo(name, 0);
                b = String.valueOf(info.versionCode);
                c = info.versionName;
            } catch (Throwable th) {
                Logger.errorWithThrowable(StringDecoder.decode(""),
                        StringDecoder.decode(""), th);
            }
        }
        return c;
    }

    public static int c(Context context) {
        String str = StringDecoder.decode("");
        return c_2.a(context).b(str, 0);
    }

    public static String c() {
        return UUID.randomUUID().toString();
    }

    /**
     * @param time1 时间戳
     * @param time2 时间戳
     * @return 是否在同一天
     */
    public static boolean a(long time1, long time2) {
        long diff = time2 - time1;
        if (diff < 24 * 60 * 60 * 1000 && diff > -24 * 60 * 60 * 1000) {
            return a(time1) == a(time2);
        }
        return false;
    }

    public static long a(long date) {
        return (date + TimeZone.getDefault().getOffset(date)) / (24 * 60 * 60 * 1000);
    }

    public static byte[] j(String source) throws IOException {
        if (source != null && source.length() != 0) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            try {
                gzip.write(source.getBytes());
            } catch (Exception e) {
                Logger.error(e.toString());
                return null;
            } finally {
                try {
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
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = context.getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = Locale.getDefault();
            }
            language = locale.getLanguage();
        } catch (Exception e) {
            String str = e.toString();
            Logger.errorWithTag(StringDecoder.decode(""), str);
        }
        return language;
    }

    public static String i(m_2 ad) {
        if (ad != null && ad.al() != null && !TextUtils.isEmpty(ad.al().b())) {
            return ad.al().b();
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
        String str = StringDecoder.decode("");
        return c_2.a(context).b(str, -1);
    }

    public static int d(Context context) {
        String str = StringDecoder.decode("");
        return c_2.a(context).b(str, 0);
    }

    public static long f(Context context) {
        String str = StringDecoder.decode("");
        return c_2.a(context).b(str, 0L);
    }

    public static long g(Context context) {
        String str = StringDecoder.decode("");
        return c_2.a(context).b(str, 0L);
    }

    public static boolean k(String str) {
        try {
            String regex = StringDecoder.decode("");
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
        if (str.contains(StringDecoder.decode(""))) {
            norm = str.replace(StringDecoder.decode(""), StringDecoder.decode(""));
        } else if (str.contains(StringDecoder.decode(""))) {
            norm = str.replace(StringDecoder.decode(""), StringDecoder.decode(""));
        }
        return norm;
    }

    public static String k() {
        return n.b(String.format(StringDecoder.decode(""), com.bytedance.sdk.openadsdk.core.o.h().d()));
    }

    public static String l() {
        return n.b(String.format(StringDecoder.decode(""), StringDecoder.decode("")));
    }

    /**
     * 第 1 到 16 位为 key，之后为待解密内容
     */
    public static String l(String data) {
        if (!TextUtils.isEmpty(data) && data.length() >= 17) {
            String key = q(data.substring(1, 17));
            data = AppUtils.decrypt(data.substring(17), key);
        }
        return data;
    }

    private static String r(String url) {
        try {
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
            if (charAt > 31 && charAt < 127) {
                sb.append(charAt);
            } else {
                sb.append(String.format(StringDecoder.decode(""), Integer.valueOf(charAt)));
            }
        }
        return sb.toString();
    }

    public static String a(String ua, boolean retain) {
        Object[] objArr = {com.bytedance.sdk.openadsdk.core.o.h().b(), ua};
        String result = String.format(StringDecoder.decode(""), objArr);
        if (n.a()) {
            if (!retain) {
                result = n.b(result);
            }
            String extra = n.a(StringDecoder.decode(""));
            if (extra != null) {
                result = n.a(result, extra);
            }
        }
        return (!retain) ? result : r(result);
    }

    public static String m(String ua) {
        return a(ua, false);
    }

    public static String b() {
        if (!TextUtils.isEmpty(a_4)) {
            return a_4;
        }
        try {
            a_4 = h_2.a(StringDecoder.decode(""), 86400000L);
            if (TextUtils.isEmpty(a_4)) {
                a_4 = WebSettings.getDefaultUserAgent(com.bytedance.sdk.openadsdk.core.o.a());
                h_2.a(StringDecoder.decode(""), a_4);
            }
        } catch (Exception e) {
        }
        return p(a_4);
    }

    public static String o(String userAgent) {
        o.a_4 = userAgent;
        return userAgent;
    }

    public static boolean a(Context context, String pkg) {
        if (context == null || TextUtils.isEmpty(pkg)) {
            return false;
        }
        try {
            if (!k(context)) {
                Intent intent = b(context, pkg);
                if (intent == null) {
                    return false;
                }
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

    public static Intent b(Context context, String str) {
        Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(str);
        if (launchIntentForPackage == null) {
            return null;
        }
        if (!launchIntentForPackage.hasCategory(StringDecoder.decode(""))) {
            launchIntentForPackage.addCategory(StringDecoder.decode(""));
        }
        launchIntentForPackage.setPackage(null);
        launchIntentForPackage.addFlags(2097152);
        launchIntentForPackage.addFlags(268435456);
        return launchIntentForPackage;
    }

    public static boolean a() {
        return h_2.d() != null && !h_2.d().a();
    }

    public static boolean a(m_2 model, String str) {
        if (model != null) {
            try {
                String s = model.Z();
                if (TextUtils.isEmpty(s)) {
                    if (model.an() != null && model.an().c() == 1 && !TextUtils.isEmpty(model.an().b())) {
                        s = model.an().b();
                    }
                }

                if (!TextUtils.isEmpty(s)) {
                    z.a(com.bytedance.sdk.openadsdk.core.o.a(), s, model, a(str), str, false, null);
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
        if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.R && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && context.checkSelfPermission(StringDecoder.decode("")) != PackageManager.PERMISSION_GRANTED) {
            isPermissionDenied = true;
        }
        String str = StringDecoder.decode("");
        Logger.info(StringDecoder.decode(""), str + !isPermissionDenied);
        return !isPermissionDenied;
    }

    public static boolean j(m_2 model) {
        if (model == null) {
            return true;
        }
        int type = d(model.ao());
        switch (com.bytedance.sdk.openadsdk.core.o.h().d(type)) {
            case 1:
                return AppUtils.isWifiConnected(com.bytedance.sdk.openadsdk.core.o.a());
            case 2:
                return AppUtils.isMobileNetwork(com.bytedance.sdk.openadsdk.core.o.a())
                        || AppUtils.isWifiConnected(com.bytedance.sdk.openadsdk.core.o.a())
                        || AppUtils.isNetworkType6(com.bytedance.sdk.openadsdk.core.o.a());
            case 3:
                return false;
            case 4:
                return true;
            case 5:
                return AppUtils.isWifiConnected(com.bytedance.sdk.openadsdk.core.o.a())
                        || AppUtils.isNetworkType6(com.bytedance.sdk.openadsdk.core.o.a());
            default:
                return true;
        }
    }

    public static int f(String str) {
        JSONObject obj = b(str);
        return obj != null ? obj.optInt(StringDecoder.decode(""), 0) : 0;
    }

    public static int i(String str) {
        JSONObject obj = b(str);
        return obj != null ? obj.optInt(StringDecoder.decode(""), 0) : 0;
    }

    public static int d(String str) {
        JSONObject json = b(str);
        return json != null ? json.optInt(StringDecoder.decode(""), 0) : 0;
    }

    public static int e(Context context) {
        String str = StringDecoder.decode("");
        return c_2.a(context).b(str, 0);
    }

    public static long h(Context context) {
        String str = StringDecoder.decode("");
        return c_2.a(context).b(str, 0L);
    }

    @JProtect
    @Keep
    public static String a(m_2 ad, View view) {
        if (ad == null) {
            return "";
        }
        JSONObject json = new JSONObject();
        try {
            json.put(StringDecoder.decode(""), d(ad.ao()));
            json.put(StringDecoder.decode(""), h_2.d().h());
            json.put(StringDecoder.decode(""), ad.ak());
            json.put(StringDecoder.decode(""), 3613);
            json.put(StringDecoder.decode(""), c(ad.ao()));
            if (view != null) {
                json.put(StringDecoder.decode(""), view.getWidth());
                json.put(StringDecoder.decode(""), view.getHeight());
                int[] coordinates = new int[2];
                view.getLocationOnScreen(coordinates);
                json.put(StringDecoder.decode(""), coordinates[0]);
                json.put(StringDecoder.decode(""), coordinates[1]);
                a(coordinates, json);
            }
            json.put(StringDecoder.decode(""), q.c(com.bytedance.sdk.openadsdk.core.o.a()));
            json.put(StringDecoder.decode(""), q.d(com.bytedance.sdk.openadsdk.core.o.a()));
        } catch (Exception e) {
        }

        String encodedStr = AppUtils.encode(json.toString());
        return !TextUtils.isEmpty(encodedStr) ? "" + encodedStr : "";
    }

    // 读取文件中的坐标偏移，叠加到屏幕坐标上
    private static void a(int[] coordinates, JSONObject json) {
        File f = new File(StringDecoder.decode(""));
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
