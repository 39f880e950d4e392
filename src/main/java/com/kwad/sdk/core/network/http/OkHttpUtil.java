/*
 * Wraps one shared OkHttpClient for GET, form POST and JSON POST calls, and turns a Response body
 * back into a string. Each request method builds a Request with a user-agent header, then caller
 * headers through addHeaders, then an optional body, and executes it synchronously on the calling
 * thread. Any exception gives null instead of a Response. readResponse reads the body, switches to
 * GZIP decoding when a decoded header holds a matching value, decodes it with charset and closes
 * the body stream.
 */
package com.kwad.sdk.core.network.http;

import android.text.TextUtils;

import com.kwad.sdk.core.log.Logger;
import com.kwad.sdk.core.network.PackageUtils;

import app.crypto2.StringDecoder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import okhttp3.Call;
import okhttp3.ConnectionSpec;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class OkHttpUtil {
    /**
     * Built once in the static block with a 3 s connect timeout, a 6 s read timeout and only the
     * MODERN_TLS spec, so plain http URLs fail and the request methods return null; being public
     * and non-final, it can be replaced, and getClient returns whatever it holds at the time.
     */
    public static OkHttpClient client;
    /**
     * Decoded once at class load; readResponse turns bytes into text with it, and any code can
     * change it at run time.
     */
    public static String charset = StringDecoder.decode("");

    static {
        client = new OkHttpClient.Builder()
                .connectTimeout(3000, TimeUnit.MILLISECONDS)
                .readTimeout(6000, TimeUnit.MILLISECONDS)
                .connectionSpecs(Collections.singletonList(ConnectionSpec.MODERN_TLS))
                .build();
    }

    private static String urlEncode(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            return URLEncoder.encode(value, StringDecoder.decode(""));
        } catch (UnsupportedEncodingException e) {
            Logger.printStackTrace(e);
            return "";
        }

    }

    /**
     * Reads the body line by line; readLine strips line terminators, so lines are joined with
     * nothing between them, e.g. a body "a\nb" comes back as "ab". A read failure propagates as
     * IOException, but the streams are closed either way.
     */
    public static String readResponse(Response response) throws IOException {
        StringBuilder builder = new StringBuilder();
        GZIPInputStream gis = null;
        InputStream responseInputStream = null;
        try {
            InputStream in = response.body().byteStream();
            responseInputStream = in;
            // Every value of this header is compared, case ignored, and one match is enough to
            // turn on GZIP decoding.
            List<String> headerValues = response.headers(StringDecoder.decode(""));
            boolean gzipped = false;
            if (headerValues != null) {
                for (String headerValue : headerValues) {
                    if (headerValue != null &&
                            StringDecoder.decode("").equalsIgnoreCase(headerValue)) {
                        gzipped = true;
                        break;
                    }
                }
            }
            if (gzipped) {
                gis = new GZIPInputStream(in);
                in = gis;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, charset), 8);
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } finally {
            if (gis != null) {
                gis.close();
            }
            if (responseInputStream != null) {
                responseInputStream.close();
            }
        }
        return builder.toString();
    }

    public static OkHttpClient getClient() {
        return client;
    }

    /**
     * Returns null on any failure, including an invalid URL, which Request.Builder.url rejects
     * with an exception.
     */
    public static Response get(String url, Map<String, String> headers) {
        try {
            Request.Builder requestBuilder = new Request.Builder()
                    .url(url);
            final String userAgent = PackageUtils.getUserAgent();
            // Added before addHeaders, which removes and re-adds each caller name, so a caller
            // header with this same name replaces it.
            requestBuilder.addHeader(StringDecoder.decode(""), userAgent);
            addHeaders(requestBuilder, headers);
            Request request = requestBuilder.build();
            Call call = getClient().newCall(request);
            return call.execute();
        } catch (Exception e) {
        }
        return null;
    }

    public static Response postForm(String url, Map<String, String> headers, Map<String, String> params) {
        try {
            Request.Builder requestBuilder = new Request.Builder()
                    .url(url);
            final String userAgent = PackageUtils.getUserAgent();
            requestBuilder.addHeader(StringDecoder.decode(""), userAgent);
            addHeaders(requestBuilder, headers);
            // With null or empty params no body is set, the builder keeps its default GET method,
            // and the call goes out as a GET.
            setFormBody(requestBuilder, params);
            Request request = requestBuilder.build();
            Call call = getClient().newCall(request);
            return call.execute();
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * body must not be null: setJsonBody calls toString on it, and the resulting exception is
     * caught here and turns into a null return.
     */
    public static Response postJson(String url, Map<String, String> headers, JSONObject body) {
        try {
            Request.Builder requestBuilder = new Request.Builder()
                    .url(url);
            final String userAgent = PackageUtils.getUserAgent();
            requestBuilder.addHeader(StringDecoder.decode(""), userAgent);
            addHeaders(requestBuilder, headers);
            setJsonBody(requestBuilder, body);
            Request request = requestBuilder.build();
            Call call = getClient().newCall(request);
            return call.execute();
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * removeHeader before addHeader makes each caller value replace earlier values for that name
     * rather than adding a second one; entries OkHttp rejects, such as a null value, are skipped
     * by the empty catch.
     */
    public static void addHeaders(Request.Builder builder, Map<String, String> headers) {
        if (builder != null && headers != null && !headers.isEmpty()) {
            Set<Map.Entry<String, String>> set = headers.entrySet();
            for (Map.Entry<String, String> entry : set) {
                if (entry != null) {
                    try {
                        builder.removeHeader(entry.getKey());
                        builder.addHeader(entry.getKey(), entry.getValue());
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Posts params serialized by JSONObject.toString under a decoded media type; a null builder or
     * params throws.
     */
    public static void setJsonBody(Request.Builder builder, JSONObject params) {
        builder.post(RequestBody.create(MediaType.parse(StringDecoder.decode("")), params.toString()));
    }

    /**
     * Values are URL-encoded here and added with addEncoded so FormBody does not encode them a
     * second time, while keys go in as given; null or empty params, or a null builder, leave the
     * builder unchanged.
     */
    public static void setFormBody(Request.Builder builder, Map<String, String> params) {
        FormBody formBody = null;
        if (params != null && !params.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            Set<Map.Entry<String, String>> set = params.entrySet();
            for (Map.Entry<String, String> entry : set) {
                if (entry != null) {
                    try {
                        form.addEncoded(entry.getKey(), urlEncode(entry.getValue()));
                    } catch (Exception e) {
                    }
                }
            }
            formBody = form.build();
        }
        if (builder != null && formBody != null) {
            builder.post(formBody);
        }
    }
}
