/*
 * Sends a signed HTTP request and post-processes its JSON reply, and keeps the server clock
 * estimate that request signing depends on. send turns a RequestParams into one header value
 * (buildParams), a URL (buildUrl) and three request params, attaches an optional file, runs the
 * request with SyncHttpListener and returns its response. handleResponse reads the reply body, may
 * turn a transport success into a failure by business code, and re-syncs the shared static
 * serverTimeOffset. getServerTime reads that offset, so every timestamp that buildParams signs
 * follows the last sync.
 */
package com.efs.sdk.base.core.request;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.efs.sdk.base.core.util.Log2;
import com.efs.sdk.base.core.util.http.HttpRequest;
import com.efs.sdk.base.http.HttpResponse;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

import app.text.StringAppender;
import app.crypto2.StringDecoder;

public final class ApiClient {
    // Offset of the server clock against elapsedRealtime, -1 until a server time was received
    private static volatile long serverTimeOffset = -1L;

    private ApiClient() {
    }

    public static ApiClient getInstance() {
        return InstanceHolder.getInstance();
    }

    public static final class InstanceHolder {
        private static final ApiClient INSTANCE = new ApiClient();

        public static ApiClient getInstance() {
            return INSTANCE;
        }
    }

    /**
     * buildParams runs before anything else, so the signed timestamp uses the clock offset as it
     * stands when the call begins. The response comes back after SyncHttpListener has already run
     * its result callbacks.
     */
    @NonNull
    public final HttpResponse send(String baseUrl, RequestParams requestParams, File file, boolean compressed) {
        String buildParams = requestParams.buildParams();
        String url = buildUrl(baseUrl, requestParams);
        if (this.logEnabled) {
            Log2.debug(StringDecoder.decode(""), StringDecoder.decode("") + url);
        }
        HashMap hashMap = new HashMap(1);
        hashMap.put(StringDecoder.decode(""), buildParams);
        HttpRequest httpRequest = new HttpRequest(url).setHeaders(hashMap);
        httpRequest.config.file = file;
        return httpRequest.addParam(StringDecoder.decode(""), requestParams.scene).addParam(StringDecoder.decode(""), "" + requestParams.offset).addParam(StringDecoder.decode(""), Boolean.toString(compressed)).setListener(SyncHttpListener.getInstance()).execute().getResponse();
    }

    /**
     * Until the first sync, this returns the device wall clock. After that it is elapsedRealtime
     * plus the offset, which does not move when the user changes the system time. For example,
     * offset 5000 and elapsedRealtime 100000 give 105000.
     */
    public static long getServerTime() {
        if (serverTimeOffset == -1) {
            return System.currentTimeMillis();
        }
        return SystemClock.elapsedRealtime() + serverTimeOffset;
    }

    public boolean logEnabled = true;

    /**
     * networkType 1, 2 and 3 each pick their own decoded suffix, and every other value, including
     * 0, falls to the fourth. The suffix is concatenated directly onto baseUrl with nothing added
     * between them.
     */
    public static String buildUrl(@NonNull String baseUrl, @NonNull RequestParams requestParams) {
        byte networkType = requestParams.networkType;
        return StringAppender.concat(baseUrl, (networkType == 1 ? StringDecoder.decode("") : networkType == 2 ? StringDecoder.decode("") : networkType == 3 ? StringDecoder.decode("") : StringDecoder.decode("")));
    }

    /**
     * Runs only for responses that are marked succ and have a non-empty body. Any exception, such
     * as a body that is not JSON or a missing time field, is logged and ends processing, but a biz
     * code or succ change made before the throw stays in place.
     */
    public static void handleResponse(@Nullable HttpResponse httpResponse) {
        if (httpResponse != null && httpResponse.succ) {
            if (TextUtils.isEmpty(httpResponse.data)) {
                return;
            }
            try {
                JSONObject json = new JSONObject(httpResponse.data);
                String optString = json.optString(StringDecoder.decode(""), StringDecoder.decode(""));
                httpResponse.setBizCode(optString);
                if (!StringDecoder.decode("").equals(optString)) {
                    httpResponse.succ = false;
                }
                if (json.has(StringDecoder.decode(""))) {
                    httpResponse.extra.put(StringDecoder.decode(""), json.getString(StringDecoder.decode("")));
                }
                // The server time comes in seconds, so it is scaled to ms. The offset is reset
                // only when the drift passes 1,500,000 ms (25 minutes). For example, a 30-minute
                // gap (1,800,000 ms) re-syncs, while a 10-minute gap is ignored, so an offset that
                // is still unset keeps falling back to the wall clock.
                long serverTimeMillis = json.getLong(StringDecoder.decode("")) * 1000;
                if (Math.abs(serverTimeMillis - getServerTime()) > 1500000) {
                    serverTimeOffset = serverTimeMillis - SystemClock.elapsedRealtime();
                }
            } catch (Throwable th) {
                Log2.error(StringDecoder.decode(""), StringDecoder.decode(""), th);
            }
        }
    }
}
