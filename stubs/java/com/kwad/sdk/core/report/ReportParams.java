// Stand-in for the KS ad SDK's common report parameters: the device and OS.
package com.kwad.sdk.core.report;

import android.os.Build;

import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

public class ReportParams {
    public static JSONObject buildCommonParams() {
        JSONObject json = new JSONObject();
        JsonUtils.putValue(json, "model", Build.MODEL);
        JsonUtils.putValue(json, "osVersion", Build.VERSION.RELEASE);
        return json;
    }
}
