/*
 * Decides whether the device token must be fetched again, requests it when needed, stores the
 * reply and may start a log upload. The instance method a(Map) drives this and returns its status,
 * also kept in c: 0 when a token is usable, 1 when the server rejects with the known code, 4 when
 * no token exists. The static lookups read the in-memory TokenCache first and fall back to the
 * persisted stores, writing what they load back into the cache. The private b(Map) builds
 * ReportParams from the config, the cache and the stores, and sends them through the report
 * client.
 */
package com.alipay.apmobilesecuritysdk.a;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.alipay.apmobilesecuritysdk.log.b;
import com.alipay.apmobilesecuritysdk.device.SignatureBuilder;
import com.alipay.apmobilesecuritysdk.storage.ExtendedTokenInfo;
import com.alipay.apmobilesecuritysdk.storage.PreferenceStore;
import com.alipay.apmobilesecuritysdk.storage.DeviceIdStore;
import com.alipay.apmobilesecuritysdk.storage.TokenCache;
import com.alipay.apmobilesecuritysdk.storage.ExtendedTokenStore;
import com.alipay.apmobilesecuritysdk.storage.TokenInfo;
import com.alipay.apmobilesecuritysdk.storage.TokenStore;
import com.alipay.apmobilesecuritysdk.log.ReportWriter;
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
    /**
     * The value from c() on this helper picks the report client, both for the token request and
     * for the log-upload cache.
     */
    public com.alipay.apmobilesecuritysdk.b.a b_3 = com.alipay.apmobilesecuritysdk.b.a.a();
    public Context a_4;
    /**
     * Starts at 4 and is reassigned only once a result is known. An exception before that makes
     * a(Map) return 4 on a first call, or the previous result on a reused instance.
     */
    public int c = 4;

    public a(Context context) {
        this.a_4 = context;
    }

    public static String a(Context context) {
        String cachedId = b(context);
        // Falls back to the UUID from DeviceIdStore when no apdid is found.
        return AppUtils.isBlank(cachedId) ? DeviceIdStore.getUuid(context) : cachedId;
    }

    public static String a(Context context, String keyName) {
        try {
            // Stale files are removed on every token lookup, before anything is read.
            b();
            String cached = TokenCache.getCached(keyName);
            if (AppUtils.isBlank(cached)) {
                // A blank cache entry is refilled from preferences and written back even when
                // still blank. The method then returns "" rather than null, and it also returns ""
                // on any Throwable.
                cached = PreferenceStore.getValue(context, keyName);
                TokenCache.putCached(keyName, cached);
                if (AppUtils.isBlank(cached)) {
                    return "";
                }
            }
            return cached;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Looks in three places in order: the cache, the extended store, then the plain store. Each
     * loaded record refreshes TokenCache even when its apdid is blank, so a blank extended apdid
     * still falls through to the plain store. It returns "" when all three are blank or anything
     * throws.
     */
    public static String b(Context context) {
        try {
            String apdid = TokenCache.getApdid();
            if (AppUtils.isBlank(apdid)) {
                ExtendedTokenInfo extendedInfo = ExtendedTokenStore.load(context);
                if (extendedInfo != null) {
                    TokenCache.updateFrom(extendedInfo);
                    apdid = extendedInfo.apdid;
                    if (AppUtils.isNotBlank(apdid)) {
                        return apdid;
                    }
                }
                TokenInfo tokenInfo = TokenStore.load(context);
                if (tokenInfo != null) {
                    TokenCache.updateFrom(tokenInfo);
                    apdid = tokenInfo.apdid;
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
            // Each of the five names is looked up under external storage and deleted only if it
            // exists and is writable. Errors, such as storage being unavailable, are ignored.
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
        // Drawn once per call, so all three periods get the same extension. Math.random() is below
        // 1, so the floored value runs from 0 to 86399. For example, 0.5 gives 43200 seconds, or
        // 12 hours.
        int randomSeconds = (int) (Math.random() * 24.0d * 60.0d * 60.0d);
        int i = 0;
        while (i < 3) {
            try {
                // A period must be two bounds split by one space; any other shape is skipped. A
                // bound that fails to parse ends the whole check with false, and later periods are
                // not tried.
                String[] bounds = periods[i].split(" ");
                if (bounds != null && bounds.length == 2) {
                    Date now = new Date();
                    Date start = format.parse(new StringBuilder(bounds[0]).append(StringDecoder.decode("")).toString());
                    Date end = format.parse(new StringBuilder(bounds[1]).append(StringDecoder.decode("")).toString());
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(end);
                    calendar.add(13, 1 * randomSeconds);
                    end = calendar.getTime();
                    // Both bounds are exclusive, so a time exactly at the start does not count.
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
            // The report is written before any token work, with two config values and the id from
            // a(Context).
            ReportWriter.writeReport(this.a_4, AppUtils.getMapValue(configParams, StringDecoder.decode(""), ""), AppUtils.getMapValue(configParams, StringDecoder.decode(""), ""), a(this.a_4));
            String tokenKey = AppUtils.getMapValue(configParams, StringDecoder.decode(""), "");
            // These calls are made for their effects: stale files are removed and TokenCache is
            // filled from the stores. Their return values are ignored.
            b();
            b(this.a_4);
            a(this.a_4, tokenKey);
            TokenCache.init();
            boolean isInCollectWindow = a();
            boolean needsUpdate;
            // Outside the window, and when common.a is false, the full check runs. The freshly
            // built signature must equal the cached utdid, and each config value that is not blank
            // must equal its cached copy. The token must also be fresh, and both the token and the
            // apdid must be present. Otherwise only the presence of the token and the apdid is
            // checked. For example, a blank clientKey in the config passes its clause whatever the
            // cache holds.
            if (!isInCollectWindow && !com.alipay.apmobilesecuritysdk.common.a.a(this.a_4)) {
                SignatureBuilder.clearCache();
                if (AppUtils.equalsNullSafe(SignatureBuilder.buildSignature(this.a_4, configParams), TokenCache.getUtdid())) {
                    String clientKey = AppUtils.getMapValue(configParams, StringDecoder.decode(""), "");
                    String deviceId = AppUtils.getMapValue(configParams, StringDecoder.decode(""), "");
                    if ((!AppUtils.isNotBlank(clientKey) || AppUtils.equalsNullSafe(clientKey, TokenCache.getClientKey()))
                            && (!AppUtils.isNotBlank(deviceId) || AppUtils.equalsNullSafe(deviceId, TokenCache.getDeviceId()))
                            && TokenCache.isFresh(this.a_4, tokenKey)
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
            // The boot time is stored on every call, whether or not an update follows.
            DeviceIdStore.putString(this.a_4, String.valueOf(DeviceInfo.getBootTimeMillis()));
            int result;
            if (needsUpdate) {
                new b();
                UmidSdkWrapper.startUmidTaskSync(this.a_4, com.alipay.apmobilesecuritysdk.b.a.a().b());
                // Null when building or sending the request threw.
                ReportResult response = b(configParams);
                // 1: token received, 3: rejected with the known result code, 2: any other failure
                int status = 2;
                if (response != null) {
                    // A success with a blank sessionId stays at status 2.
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
                        // The reply fields go to DeviceIdStore first. TokenCache is then updated,
                        // including the signature just rebuilt, so the comparison in the full
                        // check matches next time if the config is unchanged.
                        DeviceIdStore.putBoolean(this.a_4, StringDecoder.decode("").equals(response.firstChar));
                        DeviceIdStore.putSessionId(this.a_4, response.thirdChar == null ? StringDecoder.decode("") : response.thirdChar);
                        DeviceIdStore.putAppKey(this.a_4, response.apdid);
                        DeviceIdStore.putDeviceKey(this.a_4, response.tid);
                        DeviceIdStore.putTag(this.a_4, response.utdid);
                        DeviceIdStore.putChannel(this.a_4, response.errorMessage);
                        TokenCache.setUtdid(SignatureBuilder.buildSignature(this.a_4, configParams));
                        TokenCache.putCached(tokenKey, response.deviceToken);
                        TokenCache.setApdid(response.sessionId);
                        TokenCache.setClientKey(response.extra);
                        String clientKey = AppUtils.getMapValue(configParams, StringDecoder.decode(""), "");
                        // The value stored with setDeviceId ends up as the config clientKey when
                        // that is not blank, and otherwise as TokenCache.getClientKey(), which was
                        // just set from response.extra.
                        if (AppUtils.isNotBlank(clientKey) && !AppUtils.equalsNullSafe(clientKey, TokenCache.getClientKey())) {
                            TokenCache.setDeviceId(clientKey);
                        } else {
                            clientKey = TokenCache.getClientKey();
                        }
                        TokenCache.setDeviceId(clientKey);
                        String deviceId = AppUtils.getMapValue(configParams, StringDecoder.decode(""), "");
                        // The same rule sets the app name: the config deviceId when it is not
                        // blank, else TokenCache.getDeviceId(), which was set a few lines above.
                        if (AppUtils.isNotBlank(deviceId) && !AppUtils.equalsNullSafe(deviceId, TokenCache.getDeviceId())) {
                            TokenCache.setAppName(deviceId);
                        } else {
                            deviceId = TokenCache.getDeviceId();
                        }
                        TokenCache.setAppName(deviceId);
                        TokenCache.init();
                        // The updated cache is written to both record stores, and then the token
                        // and the current time are written under tokenKey.
                        ExtendedTokenInfo extendedInfo = TokenCache.toExtendedInfo();
                        ExtendedTokenStore.save(this.a_4, extendedInfo);
                        ExtendedTokenStore.reset();
                        TokenStore.save(this.a_4, new TokenInfo(TokenCache.getApdid(), TokenCache.getUtdid(), TokenCache.getAppName()));
                        TokenStore.reset();
                        String cachedToken = TokenCache.getCached(tokenKey);
                        PreferenceStore.putValue(this.a_4, tokenKey, cachedToken);
                        PreferenceStore.init();
                        DeviceIdStore.putLong(this.a_4, tokenKey, System.currentTimeMillis());
                        result = 0;
                        break;
                    case 3:
                        result = 1;
                        break;
                    default:
                        // Failures are logged with the server result code, or a fixed message when
                        // there was no reply. The call still returns 0 if a token is already
                        // cached, and 4 only when none exists.
                        ReportWriter.logMessage(response != null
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
            // This is the only place c changes, so the value returned matches the path taken
            // above.
            this.c = result;
            CacheHolder cacheManager = AppUtils.getReportClient(this.a_4, this.b_3.c());
            Context context = this.a_4;
            NetworkInfo activeNetworkInfo = null;
            // A null service leaves activeNetworkInfo null, and no upload is started.
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(StringDecoder.decode(""));
            if (connectivityManager != null) {
                activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            }
            // Logs are uploaded only over a connected Wi-Fi network and when enabled.
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.getType() == 1 && DeviceIdStore.isEnabled(context)) {
                // Logs live under the app's files directory. The upload runs on its own thread so
                // this method does not wait for it.
                LogFileManager logFileManager = new LogFileManager(new StringBuilder(context.getFilesDir().getAbsolutePath()).append(StringDecoder.decode("")).toString(), cacheManager);
                new Thread(new LogUploadTask(logFileManager)).start();
            }
        } catch (Exception e) {
            // Exceptions are logged and swallowed, and the caller gets the last value of c.
            ReportWriter.logThrowable(e);
        }
        return this.c;
    }

    /**
     * Returns the server reply, or null on any Throwable, including a failed cast of the report
     * client.
     */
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
            String sessionId = DeviceIdStore.getSessionId(context);
            // A tid from the config wins; otherwise the cached token for tokenKey is sent.
            if (AppUtils.isNotBlank(tid)) {
                reportParams.tid = tid;
            } else {
                reportParams.tid = cachedValue;
            }
            reportParams.deviceToken = securityToken;
            reportParams.sessionId = sessionId;
            reportParams.appKey = StringDecoder.decode("");
            ExtendedTokenInfo storedInfo = ExtendedTokenStore.loadStored(context);
            String storedApdid;
            // The persisted records are read first, extended then plain. The cached copies are the
            // fallback used only when the persisted apdid is blank. storedApdid can become null
            // here, which isBlank treats as blank.
            if (storedInfo != null) {
                storedApdid = storedInfo.apdid;
            } else {
                storedApdid = "";
            }
            if (AppUtils.isBlank(storedApdid)) {
                TokenInfo storedTokenInfo = TokenStore.loadStored(context);
                if (storedTokenInfo != null) {
                    storedApdid = storedTokenInfo.apdid;
                }
            }
            ExtendedTokenInfo cachedInfo = ExtendedTokenStore.load();
            if (cachedInfo != null) {
                cachedApdid = cachedInfo.apdid;
            }
            if (AppUtils.isBlank(cachedApdid)) {
                TokenInfo cachedTokenInfo = TokenStore.load();
                if (cachedTokenInfo != null) {
                    cachedApdid = cachedTokenInfo.apdid;
                }
            }
            reportParams.utdid = utdid;
            if (AppUtils.isBlank(storedApdid)) {
                reportParams.apdid = cachedApdid;
            } else {
                reportParams.apdid = storedApdid;
            }
            // The extra field is filled by SignatureBuilder.getInfo from the context and the full
            // config.
            reportParams.extra = SignatureBuilder.getInfo(context, configParams);
            return ((DefaultReportClient) AppUtils.getReportClient(this.a_4, this.b_3.c())).report(reportParams);
        } catch (Throwable e) {
            e.printStackTrace();
            ReportWriter.logThrowable(e);
            return null;
        }
    }
}
