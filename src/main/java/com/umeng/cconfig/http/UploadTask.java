/*
 * Runnable that posts a prepared JSON body and reports the result to UMRemoteConfig. The body is
 * turned into a string once in the constructor, so later changes to the JSON passed in are not
 * sent.
 */
package com.umeng.cconfig.http;

import android.text.TextUtils;

import com.umeng.cconfig.UMRemoteConfig;

import app.crypto2.StringDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 上传任务
 */
final public class UploadTask implements Runnable {
    private String url;
    private String body;

    public UploadTask(String config_url, JSONArray envelope) {
        this.url = config_url;
        this.body = envelope.toString();
    }

    public UploadTask(String config_url, JSONObject info) {
        this.url = config_url;
        this.body = info.toString();
    }

    public final void run() {
        try {
            String result = HttpPoster.postWithRetry(url, body);

            int method = -1;
            String type = null;
            // The request kind depends on which of two decoded substrings the URL contains; if it
            // contains neither, method stays -1 and type stays null.
            if (url.contains(StringDecoder.decode(""))) {
                method = 1;
                type = result;
            } else if (url.contains(StringDecoder.decode(""))) {
                method = 2;
                type = result;
            }
            // On a null or empty response the original body is passed back with the message;
            // otherwise null is passed.
            if (TextUtils.isEmpty(result)) {
                //失败，回传当前任务
                UMRemoteConfig.getInstance().handlerMessage(method, type, body);
            } else {
                UMRemoteConfig.getInstance().handlerMessage(method, type, null);
            }

        } catch (Exception e) {

        }
    }
}
