// Stand-in for the KS ad SDK crash module's crash record: what crashed, where, and as JSON.
package com.kwad.sdk.crash.model.message;

import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

public class ExceptionMessage {
    public String mLogUUID = "";
    public String mCrashDetail = "";
    public String mErrorMessage = "";
    public String mThreadName = "";
    public String mStackTrace = "";
    public String mPackageName = "";
    public int mExceptionType;
    public long mCurrentTimeStamp;

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        JsonUtils.putValue(json, "logUUID", mLogUUID);
        JsonUtils.putValue(json, "crashDetail", mCrashDetail);
        JsonUtils.putValue(json, "errorMessage", mErrorMessage);
        JsonUtils.putValue(json, "threadName", mThreadName);
        JsonUtils.putValue(json, "stackTrace", mStackTrace);
        JsonUtils.putValue(json, "packageName", mPackageName);
        JsonUtils.putValue(json, "exceptionType", mExceptionType);
        JsonUtils.putValue(json, "timestamp", mCurrentTimeStamp);
        return json;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
