package com.alipay.apmobilesecuritysdk.a;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.alipay.apmobilesecuritysdk.log.b;
import com.alipay.apmobilesecuritysdk.device.e_2;
import com.alipay.apmobilesecuritysdk.storage.c;
import com.alipay.apmobilesecuritysdk.storage.g_2;
import com.alipay.apmobilesecuritysdk.storage.h_2;
import com.alipay.apmobilesecuritysdk.storage.i_2;
import com.alipay.apmobilesecuritysdk.otherid.UmidSdkWrapper;

import ads.AppUtils;

import app.crypto2.StringDecoder;

import device.environment.DeviceInfo;

import report.logging.LogFileManager;
import app.lib.security.sdk.core.logging.LogUploadTask;
import report.client.CacheHolder;
import report.client.DefaultReportClient;
import report.model.ReportParams;
import report.model.ReportResult;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public final class a {
    public com.alipay.apmobilesecuritysdk.b.a b_3 = com.alipay.apmobilesecuritysdk.b.a.a();
    public Context a_4;
    public int c = 4;

    public a(Context context) {
        this.a_4 = context;
    }

    public static String a(Context context) {
        String cachedId = b(context);
        return AppUtils.isBlank(cachedId) ? h_2.f(context) : cachedId;
    }

    public static String a(Context context, String keyName) {
        try {
            b();
            String cached = i_2.a(keyName);
            if (AppUtils.isBlank(cached)) {
                cached = g_2.a(context, keyName);
                i_2.a(keyName, cached);
                if (AppUtils.isBlank(cached)) {
                    return "";
                }
            }
            return cached;
        } catch (Throwable e) {
            return "";
        }
    }

    public static String b(Context context) {
        try {
            String apdid = i_2.b();
            if (AppUtils.isBlank(apdid)) {
                c extendedInfo = com.alipay.apmobilesecuritysdk.e.d_2.b(context);
                if (extendedInfo != null) {
                    i_2.a(extendedInfo);
                    apdid = extendedInfo.a;
                    if (AppUtils.isNotBlank(apdid)) {
                        return apdid;
                    }
                }
                com.alipay.apmobilesecuritysdk.e.b tokenInfo = com.alipay.apmobilesecuritysdk.e.a.b(context);
                if (tokenInfo != null) {
                    i_2.a(tokenInfo);
                    apdid = tokenInfo.a;
                    if (AppUtils.isNotBlank(apdid)) {
                        return apdid;
                    }
                }
                return "";
            }
            return apdid;
        } catch (Throwable e) {
            return "";
        }
    }

    // Deletes leftover files from the external storage directory.
    public static void b() {
        try {
            for (Object fileName : new Object[]{StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")}) {
                File file = new File(Environment.getExternalStorageDirectory(), new StringBuilder(StringDecoder.decode("")).append(fileName).toString());
                if (file.exists() && file.canWrite()) {
                    file.delete();
                }
            }
        } catch (Throwable e) {
        }
    }

    // Checks whether the current time lies in one of the configured periods; each period's end is extended by a random number of seconds up to one day.
    public static boolean a() {
        SimpleDateFormat format = new SimpleDateFormat(StringDecoder.decode(""));
        String[] periods = new String[]{StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")};
        int randomSeconds = (int) (Math.random() * 24.0d * 60.0d * 60.0d);
        int i = 0;
        while (i < 3) {
            try {
                String[] bounds = periods[i].split(" ");
                if (bounds != null && bounds.length == 2) {
                    Date now = new Date();
                    Date start = format.parse(new StringBuilder(bounds[0]).append(StringDecoder.decode("")).toString());
                    Date end = format.parse(new StringBuilder(bounds[1]).append(StringDecoder.decode("")).toString());
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(end);
                    calendar.add(13, 1 * randomSeconds);
                    end = calendar.getTime();
                    if (now.after(start) && now.before(end)) {
                        return true;
                    }
                }
                i++;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    public final int a(Map<String, String> configParams) {
        try {
            com.alipay.apmobilesecuritysdk.c.a.a(this.a_4, AppUtils.getMapValue(configParams, StringDecoder.decode(""), ""), AppUtils.getMapValue(configParams, StringDecoder.decode(""), ""), a(this.a_4));
            String tokenKey = AppUtils.getMapValue(configParams, StringDecoder.decode(""), "");
            b();
            b(this.a_4);
            a(this.a_4, tokenKey);
            i_2.a();
            boolean isInCollectWindow = a();
            boolean needsUpdate;
            if (!isInCollectWindow && !com.alipay.apmobilesecuritysdk.common.a.a(this.a_4)) {
                e_2.a();
                if (AppUtils.equalsNullSafe(e_2.b(this.a_4, configParams), i_2.c())) {
                    String clientKey = AppUtils.getMapValue(configParams, StringDecoder.decode(""), "");
                    String deviceId = AppUtils.getMapValue(configParams, StringDecoder.decode(""), "");
                    if ((!AppUtils.isNotBlank(clientKey) || AppUtils.equalsNullSafe(clientKey, i_2.d()))
                            && (!AppUtils.isNotBlank(deviceId) || AppUtils.equalsNullSafe(deviceId, i_2.e()))
                            && i_2.a(this.a_4, tokenKey)
                            && !AppUtils.isBlank(a(this.a_4, tokenKey)) && !AppUtils.isBlank(b(this.a_4))) {
                        needsUpdate = false;
                    } else {
                        needsUpdate = true;
                    }
                } else {
                    needsUpdate = true;
                }
            } else if (!AppUtils.isBlank(a(this.a_4, tokenKey)) && !AppUtils.isBlank(b(this.a_4))) {
                needsUpdate = false;
            } else {
                needsUpdate = true;
            }
            h_2.b(this.a_4, String.valueOf(DeviceInfo.getBootTimeMillis()));
            int result;
            if (needsUpdate) {
                new b();
                UmidSdkWrapper.startUmidTaskSync(this.a_4, com.alipay.apmobilesecuritysdk.b.a.a().b());
                ReportResult response = b(configParams);
                // 1: token received, 3: rejected with the known result code, 2: any other failure
                int status = 2;
                if (response != null) {
                    if (response.success) {
                        if (!AppUtils.isBlank(response.sessionId)) {
                            status = 1;
                        }
                    } else if (ReportResult.TAG.equals(response.resultCode)) {
                        status = 3;
                    }
                }
                switch (status) {
                    case 1:
                        h_2.a(this.a_4, StringDecoder.decode("").equals(response.firstChar));
                        h_2.d(this.a_4, response.thirdChar == null ? StringDecoder.decode("") : response.thirdChar);
                        h_2.e(this.a_4, response.apdid);
                        h_2.a(this.a_4, response.tid);
                        h_2.f(this.a_4, response.utdid);
                        h_2.g(this.a_4, response.errorMessage);
                        i_2.c(e_2.b(this.a_4, configParams));
                        i_2.a(tokenKey, response.deviceToken);
                        i_2.b(response.sessionId);
                        i_2.d(response.extra);
                        String clientKey = AppUtils.getMapValue(configParams, StringDecoder.decode(""), "");
                        if (AppUtils.isNotBlank(clientKey) && !AppUtils.equalsNullSafe(clientKey, i_2.d())) {
                            i_2.e(clientKey);
                        } else {
                            clientKey = i_2.d();
                        }
                        i_2.e(clientKey);
                        String deviceId = AppUtils.getMapValue(configParams, StringDecoder.decode(""), "");
                        if (AppUtils.isNotBlank(deviceId) && !AppUtils.equalsNullSafe(deviceId, i_2.e())) {
                            i_2.f(deviceId);
                        } else {
                            deviceId = i_2.e();
                        }
                        i_2.f(deviceId);
                        i_2.a();
                        c extendedInfo = i_2.g();
                        com.alipay.apmobilesecuritysdk.e.d_2.a(this.a_4, extendedInfo);
                        com.alipay.apmobilesecuritysdk.e.d_2.a();
                        com.alipay.apmobilesecuritysdk.e.a.a(this.a_4, new com.alipay.apmobilesecuritysdk.e.b(i_2.b(), i_2.c(), i_2.f()));
                        com.alipay.apmobilesecuritysdk.e.a.a();
                        String cachedToken = i_2.a(tokenKey);
                        g_2.a(this.a_4, tokenKey, cachedToken);
                        g_2.a();
                        h_2.a(this.a_4, tokenKey, System.currentTimeMillis());
                        result = 0;
                        break;
                    case 3:
                        result = 1;
                        break;
                    default:
                        com.alipay.apmobilesecuritysdk.c.a.a(response != null
                                ? new StringBuilder(StringDecoder.decode("")).append(response.resultCode).toString()
                                : StringDecoder.decode(""));
                        if (AppUtils.isBlank(a(this.a_4, tokenKey))) {
                            result = 4;
                        } else {
                            result = 0;
                        }
                        break;
                }
            } else {
                result = 0;
            }
            this.c = result;
            CacheHolder cacheManager = AppUtils.getCacheManager(this.a_4, this.b_3.c());
            Context context = this.a_4;
            NetworkInfo activeNetworkInfo = null;
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(StringDecoder.decode(""));
            if (connectivityManager != null) {
                activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            }
            // Logs are uploaded only over a connected Wi-Fi network and when enabled.
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.getType() == 1 && h_2.c(context)) {
                LogFileManager logFileManager = new LogFileManager(new StringBuilder(context.getFilesDir().getAbsolutePath()).append(StringDecoder.decode("")).toString(), cacheManager);
                new Thread(new LogUploadTask(logFileManager)).start();
            }
        } catch (Exception e) {
            com.alipay.apmobilesecuritysdk.c.a.a(e);
        }
        return this.c;
    }

    private ReportResult b(Map<String, String> configParams) {
        String cachedApdid = "";
        try {
            Context context = this.a_4;
            ReportParams reportParams = new ReportParams();
            String tokenKey = AppUtils.getMapValue(configParams, StringDecoder.decode(""), "");
            String tid = AppUtils.getMapValue(configParams, StringDecoder.decode(""), "");
            String utdid = AppUtils.getMapValue(configParams, StringDecoder.decode(""), "");
            String cachedValue = a(context, tokenKey);
            String securityToken = UmidSdkWrapper.getSecurityToken(context);
            String sessionId = h_2.d(context);
            if (AppUtils.isNotBlank(tid)) {
                reportParams.tid = tid;
            } else {
                reportParams.tid = cachedValue;
            }
            reportParams.deviceToken = securityToken;
            reportParams.sessionId = sessionId;
            reportParams.appKey = StringDecoder.decode("");
            c storedInfo = com.alipay.apmobilesecuritysdk.e.d_2.c(context);
            String storedApdid;
            if (storedInfo != null) {
                storedApdid = storedInfo.a;
            } else {
                storedApdid = "";
            }
            if (AppUtils.isBlank(storedApdid)) {
                com.alipay.apmobilesecuritysdk.e.b storedTokenInfo = com.alipay.apmobilesecuritysdk.e.a.c(context);
                if (storedTokenInfo != null) {
                    storedApdid = storedTokenInfo.a;
                }
            }
            c cachedInfo = com.alipay.apmobilesecuritysdk.e.d_2.b();
            if (cachedInfo != null) {
                cachedApdid = cachedInfo.a;
            }
            if (AppUtils.isBlank(cachedApdid)) {
                com.alipay.apmobilesecuritysdk.e.b cachedTokenInfo = com.alipay.apmobilesecuritysdk.e.a.b();
                if (cachedTokenInfo != null) {
                    cachedApdid = cachedTokenInfo.a;
                }
            }
            reportParams.utdid = utdid;
            if (AppUtils.isBlank(storedApdid)) {
                reportParams.apdid = cachedApdid;
            } else {
                reportParams.apdid = storedApdid;
            }
            reportParams.extra = e_2.a(context, configParams);
            return ((DefaultReportClient) AppUtils.getCacheManager(this.a_4, this.b_3.c())).report(reportParams);
        } catch (Throwable e) {
            e.printStackTrace();
            com.alipay.apmobilesecuritysdk.c.a.a(e);
            return null;
        }
    }
}
