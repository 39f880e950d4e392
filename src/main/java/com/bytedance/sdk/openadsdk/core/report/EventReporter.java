/*
 * Sends a one-off report for an ad slot: buildReportJson puts four fields in a JSON object (two
 * fixed decoded values, the rit string and the numeric type), and report posts it as a JSON body
 * through the shared network client to a URL built by UrlUtils. The request runs asynchronously
 * and its outcome is only logged, never returned to the caller.
 */
package com.bytedance.sdk.openadsdk.core.report;

import android.content.Context;

import com.bytedance.sdk.openadsdk.device.UrlUtils;
import com.bytedance.sdk.openadsdk.network.AdConfigHolder;

import app.download.ApiResponse;
import app.download.callback.ResponseCallback;
import app.download.file.ApiRequest;
import app.download.file.NetworkTask;
import app.util3.Logger;
import app.crypto2.StringDecoder;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Event report manager
 */
public class EventReporter {
    /**
     * Report data
     */
    public static void report(Context context, String rit, long type) {
        // The context parameter is not used; the URL and client come from shared holders.
        JSONObject jsonObject = buildReportJson(rit, type);
        ApiRequest task = AdConfigHolder.getInstance().getNetClient().newPostRequest();
        task.url = UrlUtils.buildUrl(StringDecoder.decode(""));
        task.setJsonBody(jsonObject.toString());
        task.enqueue(new ResponseCallback() {
            @Override
            public void onFailure(NetworkTask call, IOException e) {
                Logger.info(StringDecoder.decode(""), e.getMessage());
            }

            @Override
            public void onResponse(NetworkTask call, ApiResponse response) {
                // A null response is logged separately so its status and body are never read.
                if (response != null) {
                    Logger.verboseFormatInfo(StringDecoder.decode(""), response.status, response.body);
                } else {
                    Logger.info(StringDecoder.decode(""), StringDecoder.decode(""));
                }
            }
        });
    }

    /**
     * The parameter named body carries the rit value.
     */
    private static JSONObject buildReportJson(String body, long ttReportTypeAdsdkSlotconfig) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put(StringDecoder.decode(""), StringDecoder.decode(""));
            jsonObject.put(StringDecoder.decode(""), body);
            jsonObject.put(StringDecoder.decode(""), StringDecoder.decode(""));
            jsonObject.put(StringDecoder.decode(""), ttReportTypeAdsdkSlotconfig);
        } catch (JSONException e) {

        }

        // A JSONException leaves the fields already added in place, and the partly filled object
        // is still returned and sent.
        return jsonObject;
    }
}
