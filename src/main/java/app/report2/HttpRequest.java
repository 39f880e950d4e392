/*
 * Carries the pieces of one HTTP report request for BaseRequest. Callers fill the public fields
 * directly, and each overridden getter hands its field back unchanged, so nothing is checked or
 * copied here.
 */
package app.report2;

import android.content.Context;

import java.util.Map;

import app.crypto2.StringDecoder;

public final class HttpRequest extends BaseRequest {
    /**
     * Defaults stay in place until a caller assigns a field. getHeaders, getExtraHeaders,
     * getBodyBytes, getExtraBytes and getToken return null while unset.
     */
    public Map<String, String> headers = null;
    public String url = "";
    public String path = "";
    public String params = "";
    public byte[] bodyBytes = null;
    public byte[] extraBytes = null;
    public boolean enabled = false;
    public String token = null;
    public Map<String, String> extraHeaders = null;
    public boolean compressed = false;


    public HttpRequest(Context context, ReportTask task) {
        super(context, task);
    }

    @Override
    final public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    final public String getPath() {
        return path;
    }

    @Override
    final public String getParams() {
        return params;
    }

    @Override
    final public Map<String, String> getExtraHeaders() {
        return extraHeaders;
    }

    @Override
    final public String getUrl() {
        return url;
    }

    @Override
    final public String getType() {
        // Decodes the type name from a constant on every call instead of caching it.
        return StringDecoder.decode("Ji40");
    }

    @Override
    final public byte[] getBodyBytes() {
        return bodyBytes;
    }

    @Override
    final public byte[] getExtraBytes() {
        return extraBytes;
    }

    @Override
    final public boolean isEnabled() {
        return enabled;
    }

    @Override
    final public String getToken() {
        return token;
    }

    @Override
    final public boolean isCompressed() {
        return compressed;
    }

}
