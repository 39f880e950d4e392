/*
 * Adapts a network-stack HttpResponse to AbstractResponse. Headers are copied once into Attribute
 * pairs when it is built, while status and body are read straight from the wrapped response each
 * time.
 */
package com.bytedance.sdk.openadsdk.net.http;

import lib.sdk.component.base.net.core.Header;
import lib.sdk.component.base.net.core.HttpResponse;
import app.crypto2.StringDecoder;
import com.bytedance.sdk.openadsdk.cache4.DownloadCore.Attribute;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class NetworkResponse extends AbstractResponse {

    private HttpResponse response;

    public NetworkResponse(HttpResponse response, ClientInfo info) {
        this.response = response;
        this.headers = new ArrayList<>();

        // Null header entries are skipped and order is kept, so findHeader's first match follows
        // the stack's header order.
        for (int i = 0; i < this.response.getHeaders().size(); i++) {
            Header header = (Header) this.response.getHeaders().get(i);
            if (header != null) {
                headers.add(new Attribute(header.name, header.value));
            }
        }

        this.request = info;
    }

    @Override
    public int getStatusCode() {
        return response.statusCode;
    }

    @Override
    public boolean isSuccessful() {
        // Only 2xx codes count; a 304 or any redirect reports false.
        return response.statusCode >= 200 && response.statusCode < 300;
    }

    @Override
    public List<Attribute> getHeaders() {
        return headers;
    }

    @Override
    public InputStream getBody() {
        return response.stream;
    }

    @Override
    public String getContentType() {
        return StringDecoder.decode("");
    }

    @Override
    public String getStatusMessage() {
        return describeStatus(response.statusCode);
    }

    @Override
    public String getHeader(String key, String defValue) {
        // Returns the first exact-key match; a header that is present but has a null value returns
        // null, not defValue.
        if (findHeader(key) != null) {
            return findHeader(key).value;
        }

        return defValue;
    }
}
