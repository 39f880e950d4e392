// Stand-in for MobTech's HTTP helper (com.mob.tools.network.NetworkHelper), handed on to the JDK's
// HttpURLConnection: GET with query pairs, raw POST and JSON POST with headers and time-outs.
package com.mob.tools.network;

import com.mob.tools.utils.Hashon;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetworkHelper {

    public static class NetworkTimeOut {
        public int readTimout;
        public int connectionTimeout;
    }

    public String httpGet(String url, ArrayList<KVPair<String>> params, ArrayList<KVPair<String>> headers,
                          NetworkTimeOut timeOut) throws Throwable {
        StringBuilder target = new StringBuilder(url);
        if (params != null && !params.isEmpty()) {
            target.append(url.indexOf('?') < 0 ? '?' : '&');
            for (int i = 0; i < params.size(); i++) {
                KVPair<String> p = params.get(i);
                if (i > 0) {
                    target.append('&');
                }
                target.append(URLEncoder.encode(p.name, "UTF-8")).append('=')
                        .append(p.value == null ? "" : URLEncoder.encode(p.value, "UTF-8"));
            }
        }
        HttpURLConnection conn = open(target.toString(), headers, timeOut);
        try {
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String body = in == null ? "" : read(in);
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + ": " + body);
            }
            return body;
        } finally {
            conn.disconnect();
        }
    }

    public void rawPost(String url, ArrayList<KVPair<String>> headers, StringPart body, int bufferSize,
                        HttpResponseCallback callback, NetworkTimeOut timeOut) throws Throwable {
        post(url, headers, body == null ? new byte[0] : body.toString().getBytes(StandardCharsets.UTF_8), callback, timeOut);
    }

    public void jsonPost(String url, HashMap<String, Object> values, ArrayList<KVPair<String>> headers,
                         NetworkTimeOut timeOut, HttpResponseCallback callback) throws Throwable {
        ArrayList<KVPair<String>> all = new ArrayList<>();
        if (headers != null) {
            all.addAll(headers);
        }
        all.add(new KVPair<>("Content-Type", "application/json; charset=utf-8"));
        post(url, all, new Hashon().fromHashMap(values).getBytes(StandardCharsets.UTF_8), callback, timeOut);
    }

    private void post(String url, ArrayList<KVPair<String>> headers, byte[] body, HttpResponseCallback callback,
                      NetworkTimeOut timeOut) throws Throwable {
        final HttpURLConnection conn = open(url, headers, timeOut);
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            if (callback != null) {
                callback.onResponse(new HttpConnection() {
                    @Override
                    public int getResponseCode() throws IOException {
                        return conn.getResponseCode();
                    }

                    @Override
                    public InputStream getInputStream() throws IOException {
                        return conn.getInputStream();
                    }

                    @Override
                    public InputStream getErrorStream() {
                        return conn.getErrorStream();
                    }

                    @Override
                    public Map<String, List<String>> getHeaderFields() {
                        return conn.getHeaderFields();
                    }
                });
            }
        } finally {
            conn.disconnect();
        }
    }

    private static HttpURLConnection open(String url, ArrayList<KVPair<String>> headers, NetworkTimeOut timeOut)
            throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        if (timeOut != null) {
            conn.setConnectTimeout(timeOut.connectionTimeout);
            conn.setReadTimeout(timeOut.readTimout);
        }
        if (headers != null) {
            for (KVPair<String> h : headers) {
                if (h.name != null && !h.name.isEmpty() && h.value != null) {
                    conn.setRequestProperty(h.name, h.value);
                }
            }
        }
        return conn;
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            input.transferTo(out);
            return out.toString("UTF-8");
        }
    }
}
