/*
 * Fetches the remote config text over HTTP and is the IConfigRefreshAction ConfigManager uses when
 * no other action is set. refresh returns an empty string when the device is offline or a failure
 * has a business code other than one retryable value, and otherwise returns the first successful
 * response body. It makes at most three attempts and returns an empty string if all of them fail
 * with the retryable code.
 */
package com.efs.sdk.base.core.config.remote;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.efs.sdk.base.IConfigRefreshAction;
import com.efs.sdk.base.core.controller.ControllerCenter;
import com.efs.sdk.base.core.request.ApiClient;
import com.efs.sdk.base.core.request.RequestParams;
import com.efs.sdk.base.core.request.StatHttpListener;
import com.efs.sdk.base.core.util.Log2;
import com.efs.sdk.base.core.util.NetworkUtil;
import com.efs.sdk.base.core.util.http.HttpRequest;
import com.efs.sdk.base.core.util.http.HttpRequestRunner;
import com.efs.sdk.base.http.HttpResponse;

import app.crypto2.StringDecoder;

import java.util.HashMap;

/**
 * Fetches the remote config document over HTTP.
 */
public final class RemoteConfigFetcher implements IConfigRefreshAction {

    /**
     * The URL comes from buildConfigUrl(true); the request parameters are created once and
     * serialized again for each attempt into a one-entry parameter map.
     */
    @Override
    @NonNull
    public final String refresh() {
        if (!NetworkUtil.isConnected(ControllerCenter.getGlobalEnvStruct().mAppContext)) {
            Log2.log(StringDecoder.decode(""), StringDecoder.decode(""));
            return "";
        }

        String configUrl = ConfigManager.getInstance().buildConfigUrl(true);
        String result = "";
        RequestParams requestParams = RequestParams.create();
        // If all three attempts fail with the retryable code, result stays empty and that is
        // returned.
        for (int i = 0; i < 3; i++) {
            ApiClient apiClient = ApiClient.getInstance();
            String params = requestParams.buildParams();
            String url = configUrl + "";
            if (apiClient.logEnabled) {
                Log2.log(StringDecoder.decode(""), StringDecoder.decode("") + url);
            }
            HashMap<String, String> map = new HashMap<>(1);
            map.put(StringDecoder.decode(""), params);
            HttpRequestRunner httpRequestRunner = new HttpRequest(url).withParams(map)
                    .withListener(StatHttpListener.getInstance()).build();
            // The HTTP method is set on the built task, after build() and before the request runs.
            httpRequestRunner.httpTask.method = StringDecoder.decode("");
            HttpResponse response = httpRequestRunner.executeRequest();
            if (response.succ) {
                result = response.data;
                break;
            }
            // Only a specific business code is retried; any other failure ends the fetch.
            if (TextUtils.isEmpty(response.getBizCode()) || !StringDecoder.decode("").equals(response.getBizCode())) {
                // Returning here skips the final result log.
                return "";
            }
        }
        Log2.log(StringDecoder.decode(""), StringDecoder.decode("") + result);
        return result;
    }

    /*
     * Initialization-on-demand holder
     */
    public static final class RemoteConfigFetcherHolder {
        /**
         * Created once, on the first getInstance call, through class initialization.
         */
        private static final RemoteConfigFetcher INSTANCE = new RemoteConfigFetcher();

        public static RemoteConfigFetcher getInstance() {
            return INSTANCE;
        }
    }

    public static RemoteConfigFetcher getInstance() {
        return RemoteConfigFetcherHolder.getInstance();
    }

}
