package app.cache.net;

import android.os.SystemClock;

import app.cache.error.AuthError;
import app.cache.error.RequestError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Runs a request over the HttpStack, trying again as its RetryPolicy allows. */
public class BasicNetwork {
    public final HttpStack stack;

    public BasicNetwork(HttpStack stack) {
        this.stack = stack;
    }

    public NetworkResponse performRequest(Request2<?> request) throws RequestError {
        long start = SystemClock.elapsedRealtime();
        while (true) {
            HttpURLConnection connection = null;
            try {
                connection = stack.open(request, request.getHeaders());
                int status = connection.getResponseCode();
                Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                List<Header2> all = new ArrayList<>();
                for (Map.Entry<String, List<String>> e : connection.getHeaderFields().entrySet()) {
                    if (e.getKey() == null) continue;
                    for (String value : e.getValue()) {
                        all.add(new Header2(e.getKey(), value));
                        headers.put(e.getKey(), value);
                    }
                }
                if (status == HttpURLConnection.HTTP_NOT_MODIFIED) {
                    return new NetworkResponse(status, null, headers, all, true, SystemClock.elapsedRealtime() - start);
                }
                InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
                byte[] data = null;
                File target = request.getDownloadFile();
                if (target != null && status < 400) {
                    copy(in, target, status == 206, connection.getContentLengthLong(), request);
                } else if (in != null) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    copy(in, out, -1, null, 0);
                    data = out.toByteArray();
                }
                NetworkResponse response = new NetworkResponse(status, data, headers, all, false, SystemClock.elapsedRealtime() - start);
                if (status == 401 || status == 403) {
                    AuthError error = new AuthError("status " + status);
                    error.networkResponse = response;
                    throw error;
                }
                if (status < 200 || status > 299) {
                    RequestError error = new RequestError("status " + status, status);
                    error.networkResponse = response;
                    throw error;
                }
                return response;
            } catch (AuthError e) {
                throw e;
            } catch (RequestError e) {
                if (e.code < 500) throw e;
                request.getRetryPolicy().retry(e);
            } catch (IOException e) {
                request.getRetryPolicy().retry(new RequestError(e, 0));
            } finally {
                if (connection != null) connection.disconnect();
            }
        }
    }

    private static void copy(InputStream in, File target, boolean append, long length, Request2<?> request) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        long already = append ? target.length() : 0;
        try (OutputStream out = new FileOutputStream(target, append)) {
            copy(in, out, length < 0 ? -1 : already + length, request, already);
        }
    }

    private static void copy(InputStream in, OutputStream out, long total, Request2<?> request, long already) throws IOException {
        if (in == null) return;
        try (InputStream input = in) {
            byte[] buffer = new byte[8192];
            long done = already;
            int read;
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                if (request != null) request.onProgress(done, total);
            }
        }
    }
}
