/*
 * Holds one request's settings in public fields, which callers fill before execute. execute then
 * dispatches to the shared IHttpUtil from HttpEnv according to method.
 */
package com.efs.sdk.base.core.util.http;

import androidx.annotation.Nullable;

import com.efs.sdk.base.core.util.Log2;
import com.efs.sdk.base.core.util.thread.AbsTask;
import com.efs.sdk.base.http.HttpEnv;
import com.efs.sdk.base.http.HttpResponse;

import app.crypto2.StringDecoder;

import java.io.File;
import java.util.Map;

/** 一个任务 */
public final class HttpTask implements AbsTask<HttpResponse> {
    public String  url;
    public Map<String, String> headers;
    public byte[]  body;
    public File    file;
    public String method;
    public Map<String, String> extraHeaders;
    public boolean asFile = false;

    @Override
    public final @Nullable
    HttpResponse execute() {
        // method must be non-null. A value matching neither branch is logged and yields null
        // instead of a response.
        if (method.equals(StringDecoder.decode(""))) {
            return HttpEnv.getInstance().getHttpUtil().get(url, headers);
        } else if (method.equals(StringDecoder.decode(""))) {
            // A non-empty body takes precedence over file, and asFile picks the multipart upload
            // of those bytes over a raw post. A null or empty body falls through to uploading
            // file.
            if (body != null && body.length > 0) {
                if (asFile) {
                    return HttpEnv.getInstance().getHttpUtil().postAsFile(url, headers, body);
                } else {
                    return HttpEnv.getInstance().getHttpUtil().post(url, headers, body);
                }
            } else {
                return HttpEnv.getInstance().getHttpUtil().post(url, headers, file);
            }
        } else {
            Log2.error(StringDecoder.decode(""), StringDecoder.decode("") + method + StringDecoder.decode(""), null);
            return null;
        }
    }
}
