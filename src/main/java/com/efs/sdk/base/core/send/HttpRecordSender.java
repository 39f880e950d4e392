/*
 * Uploads one cached log record over HTTP and returns the server response. send copies header
 * fields into RequestParams and takes the base URL from ConfigManager. Send type 0 posts the
 * record's in-memory bytes with extra headers, and send type 1 passes the file to
 * LogUploader.uploadFile. Any other type yields a fresh HttpResponse without any network call.
 */
package com.efs.sdk.base.core.send;

import static app.crypto2.StringDecoder.decode;

import androidx.annotation.NonNull;

import com.efs.sdk.base.core.config.remote.ConfigManager;
import com.efs.sdk.base.core.model.CacheRecord;
import com.efs.sdk.base.core.upload.LogUploader;
import com.efs.sdk.base.core.request.RequestParams;
import com.efs.sdk.base.core.upload.UploadCallback;
import com.efs.sdk.base.core.util.FileUtil;
import com.efs.sdk.base.core.util.Logger;
import com.efs.sdk.base.core.util.http.HttpRequest;
import com.efs.sdk.base.core.util.http.HttpRequestBuilder;
import com.efs.sdk.base.http.HttpResponse;

import java.util.HashMap;

/**
 * Sender of loginfo based on HTTP(s) protocol
 */
public final class HttpRecordSender implements Sender {

    @Override
    @NonNull
    public final HttpResponse send(CacheRecord logDto, boolean delOnSuccess) {
        // bodySize is sent both as a request parameter and as its own header below.
        RequestParams requestParams = RequestParams.create();
        requestParams.encodeType = logDto.header.encodeType;
        requestParams.version = logDto.header.version;
        requestParams.logSubType = logDto.header.logSubType;
        requestParams.logType = logDto.header.name;
        requestParams.bodySize = logDto.getBodySize();

        String url = ConfigManager.getInstance().buildConfigUrl(false);
        HttpResponse response;
        int type = logDto.header.sendType;
        if (type == 0) {
            LogUploader hLog = LogUploader.getInstance();
            byte[] data = logDto.data;
            boolean compressed = logDto.sendInfo.compressed;
            String headerValue = requestParams.buildParams();
            String uploadUrl = LogUploader.buildUrl(url, requestParams);
            if (hLog.debug) {
                Logger.debug(decode(""), decode("").concat(String.valueOf(uploadUrl)));
            }
            // The encoded request params travel in one header; the log type, body size and
            // compressed flag are added below as separate headers.
            HashMap<String, String> headers = new HashMap<>(1);
            headers.put(decode(""), headerValue);
            HttpRequestBuilder builder = new HttpRequestBuilder(uploadUrl).addHeaders(headers);
            HttpRequest request = builder.request;
            request.body = data;
            request.isPost = true;
            // UploadCallback is attached before execute, so it sees the outcome of this request.
            response = builder.addHeader(decode(""), requestParams.logType)
                    .addHeader(decode(""), "" + requestParams.bodySize)
                    .addHeader(decode(""), Boolean.toString(compressed))
                    .setCallback(UploadCallback.getInstance()).build()
                    .execute();
        } else if (1 == type) {
            LogUploader net = LogUploader.getInstance();
            response = net.uploadFile(url, requestParams, logDto.file, logDto.sendInfo.compressed);
        } else {
            response = new HttpResponse();
        }
        // The file is deleted only after a successful response and only when the caller asks for
        // it; after a failure it stays on disk for a later attempt.
        if (response.succ && delOnSuccess) {
             FileUtil.deleteFile(logDto.file);
        }
        return response;
    }

}
