package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonParser;
import com.kwad.sdk.core.download.DownloadParams;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class DownloadParamsParser implements JsonParser<DownloadParams> {
    @Override
    public void parseJson(DownloadParams downloadParams, JSONObject jSONObject) {
        if (jSONObject == null) {
            return;
        }
        downloadParams.mDownloadid = jSONObject.optString(StringDecoder.decode(""));
        downloadParams.mAppName = jSONObject.optString(StringDecoder.decode(""));
        downloadParams.mPkgname = jSONObject.optString(StringDecoder.decode(""));
        downloadParams.mVersion = jSONObject.optString(StringDecoder.decode(""));
        downloadParams.mVersionCode = jSONObject.optString(StringDecoder.decode(""));
        downloadParams.mAppSize = jSONObject.optLong(StringDecoder.decode(""));
        downloadParams.mFileMd5 = jSONObject.optString(StringDecoder.decode(""));
        downloadParams.mFileUrl = jSONObject.optString(StringDecoder.decode(""));
        downloadParams.mAppIcon = jSONObject.optString(StringDecoder.decode(""));
        downloadParams.mShortDesc = jSONObject.optString(StringDecoder.decode(""));
        downloadParams.mTaskId = jSONObject.optInt(StringDecoder.decode(""));
        downloadParams.filePath = jSONObject.optString(StringDecoder.decode(""));
        downloadParams.downloadPlace = jSONObject.optInt(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(DownloadParams downloadParams, JSONObject jSONObject) {
        if (jSONObject == null) {
            jSONObject = new JSONObject();
        }
        JsonUtils.putValue(jSONObject, StringDecoder.decode(""), downloadParams.mDownloadid);
        JsonUtils.putValue(jSONObject, StringDecoder.decode(""), downloadParams.mAppName);
        JsonUtils.putValue(jSONObject, StringDecoder.decode(""), downloadParams.mPkgname);
        JsonUtils.putValue(jSONObject, StringDecoder.decode(""), downloadParams.mVersion);
        JsonUtils.putValue(jSONObject, StringDecoder.decode(""), downloadParams.mVersionCode);
        JsonUtils.putValue(jSONObject, StringDecoder.decode(""), downloadParams.mAppSize);
        JsonUtils.putValue(jSONObject, StringDecoder.decode(""), downloadParams.mFileMd5);
        JsonUtils.putValue(jSONObject, StringDecoder.decode(""), downloadParams.mFileUrl);
        JsonUtils.putValue(jSONObject, StringDecoder.decode(""), downloadParams.mAppIcon);
        JsonUtils.putValue(jSONObject, StringDecoder.decode(""), downloadParams.mShortDesc);
        JsonUtils.putValue(jSONObject, StringDecoder.decode(""), downloadParams.mTaskId);
        JsonUtils.putValue(jSONObject, StringDecoder.decode(""), downloadParams.filePath);
        JsonUtils.putValue(jSONObject, StringDecoder.decode(""), downloadParams.downloadPlace);
        return jSONObject;
    }
}
