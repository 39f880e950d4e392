/*
 * Maps a DownloadParams record to and from JSON, covering app identity, version, size, checksum,
 * file location, icon, description and task bookkeeping. parseJson reads thirteen fields and
 * toJson writes the same thirteen in the same order, so both methods must agree on the key for
 * each field. A null input to parseJson changes nothing; a null target to toJson produces a new
 * object.
 */
package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.download.DownloadParams;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class DownloadParamsParser implements JsonMapper<DownloadParams> {
    @Override
    public void parseJson(DownloadParams downloadParams, JSONObject json) {
        if (json == null) {
            return;
        }
        downloadParams.mDownloadid = json.optString(StringDecoder.decode(""));
        downloadParams.mAppName = json.optString(StringDecoder.decode(""));
        downloadParams.mPkgname = json.optString(StringDecoder.decode(""));
        downloadParams.mVersion = json.optString(StringDecoder.decode(""));
        // mVersionCode is read as a string, not a number, so a numeric value such as 120 becomes
        // the text "120".
        downloadParams.mVersionCode = json.optString(StringDecoder.decode(""));
        // mAppSize is a long, so values beyond the int range, for example 3000000000, are kept
        // whole.
        downloadParams.mAppSize = json.optLong(StringDecoder.decode(""));
        downloadParams.mFileMd5 = json.optString(StringDecoder.decode(""));
        downloadParams.mFileUrl = json.optString(StringDecoder.decode(""));
        downloadParams.mAppIcon = json.optString(StringDecoder.decode(""));
        downloadParams.mShortDesc = json.optString(StringDecoder.decode(""));
        // mTaskId and downloadPlace use optInt, so a missing key resets them to 0 rather than
        // keeping an earlier value.
        downloadParams.mTaskId = json.optInt(StringDecoder.decode(""));
        downloadParams.filePath = json.optString(StringDecoder.decode(""));
        downloadParams.downloadPlace = json.optInt(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(DownloadParams downloadParams, JSONObject json) {
        // The returned object is the one passed in when it is not null, so callers may add these
        // fields to an object they already hold.
        if (json == null) {
            json = new JSONObject();
        }
        JsonUtils.putValue(json, StringDecoder.decode(""), downloadParams.mDownloadid);
        JsonUtils.putValue(json, StringDecoder.decode(""), downloadParams.mAppName);
        JsonUtils.putValue(json, StringDecoder.decode(""), downloadParams.mPkgname);
        JsonUtils.putValue(json, StringDecoder.decode(""), downloadParams.mVersion);
        JsonUtils.putValue(json, StringDecoder.decode(""), downloadParams.mVersionCode);
        JsonUtils.putValue(json, StringDecoder.decode(""), downloadParams.mAppSize);
        JsonUtils.putValue(json, StringDecoder.decode(""), downloadParams.mFileMd5);
        JsonUtils.putValue(json, StringDecoder.decode(""), downloadParams.mFileUrl);
        JsonUtils.putValue(json, StringDecoder.decode(""), downloadParams.mAppIcon);
        JsonUtils.putValue(json, StringDecoder.decode(""), downloadParams.mShortDesc);
        JsonUtils.putValue(json, StringDecoder.decode(""), downloadParams.mTaskId);
        JsonUtils.putValue(json, StringDecoder.decode(""), downloadParams.filePath);
        JsonUtils.putValue(json, StringDecoder.decode(""), downloadParams.downloadPlace);
        return json;
    }
}
