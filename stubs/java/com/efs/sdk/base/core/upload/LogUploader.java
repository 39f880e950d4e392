// Stand-in for the efs APM SDK's log uploader (com.efs.sdk.base.core.upload.LogUploader): the upload
// address of a log type, and file uploads through ApiClient.
package com.efs.sdk.base.core.upload;

import com.efs.sdk.base.core.request.ApiClient;
import com.efs.sdk.base.core.request.RequestParams;
import com.efs.sdk.base.http.HttpResponse;

import java.io.File;

public final class LogUploader {
    private static final LogUploader INSTANCE = new LogUploader();

    public boolean debug;

    public static LogUploader getInstance() {
        return INSTANCE;
    }

    public static String buildUrl(String baseUrl, RequestParams params) {
        return ApiClient.buildUrl(baseUrl, params);
    }

    public HttpResponse uploadFile(String url, RequestParams params, File file, boolean compressed) {
        return ApiClient.getInstance().send(url, params, file, compressed);
    }
}
