package com.bytedance.sdk.openadsdk.preload.geckox.network;

import com.bytedance.sdk.openadsdk.preload.geckox.buffer.stream.BufferOutputStream;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.CloseUtils;

import app.crypto2.StringDecoder;

import e.g.c.a.c.b.c0;
import e.g.c.a.c.b.d0;
import e.g.c.a.c.b.d_2;
import e.g.c.a.c.b.e_2;
import e.g.c.a.c.b.f0;
import e.g.c.a.c.b.g0;
import e.g.c.a.c.b.z;

import java.io.BufferedInputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

public class HttpDownloader implements Downloader {

    public d0 shortTimeoutClient;
    public d0 longTimeoutClient;

    public HttpDownloader(){
        d0.b builder = new d0.b();
        builder.a(10, TimeUnit.SECONDS);
        builder.b(10, TimeUnit.SECONDS);
        builder.c(10, TimeUnit.SECONDS);
        shortTimeoutClient = new d0(builder);

        builder = new d0.b();
        builder.a(10, TimeUnit.SECONDS);
        builder.b(30, TimeUnit.SECONDS);
        builder.c(30, TimeUnit.SECONDS);
        longTimeoutClient = new d0(builder);
    }

    @Override
    public HttpResponse fetch(String url, String params) throws Exception {
        d_2 requestBody = d_2.a(c0.a(StringDecoder.decode("")), params);
        g0.a builder = new g0.a();
        builder.e(url);
        builder.b(requestBody);
        g0 request = builder.j();
        e_2 response = ((f0) shortTimeoutClient.a(request)).b();
        return new HttpResponse(headersToMap(response.f),
                response.c == 200 ? response.g.t() : null,
                response.c, response.d);
    }

    private Map<String, String> headersToMap(z headers) {
        if (headers == null) {
            return null;
        }
        Map<String, String> headerMap = new HashMap<>();
        Set<String> keysSet = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        for (int i = 0, s = headers.a(); i < s; i++) {
            keysSet.add(headers.b(i));
        }
        for (String key : Collections.unmodifiableSet(keysSet)) {
            headerMap.put(key, headers.c(key));
        }
        return headerMap;
    }

    @Override
    public void download(String url, long skipBytes, BufferOutputStream outputStream) throws Exception {
        g0 request;
        BufferedInputStream inputStream = null;
        int statusCode = 0;
        try {
            g0.a builder = new g0.a();
            builder.a();
            builder.e(url);
            request = builder.j();
            e_2 response = ((f0) longTimeoutClient.a(request)).b();
            statusCode = response.c;
            inputStream = new BufferedInputStream(response.g.o());

            byte[] data = new byte[2048];
            int tempSize = 0;
            while ((tempSize = inputStream.read(data, 0, 2048)) != -1) {
                outputStream.write(data, 0, tempSize);
            }
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder.decode("") + statusCode + StringDecoder.decode("")
                    + url + StringDecoder.decode("") + e.getMessage(), e);
        } finally {
            CloseUtils.close(inputStream);
        }
    }
}
