/*
 * Downloads a URL with HttpURLConnection for the ConfigStore interface and wraps the result in an
 * HttpResponse2. connect opens the connection with two fixed request properties plus the caller's
 * headers, and follows 3xx redirects itself by calling itself again. downloadWithConnection
 * accepts only a 2xx response, copies the response headers into a map, and wraps the body in a
 * GZIPInputStream when the content encoding contains a given marker. The Context is held only
 * through a weak reference.
 */
package com.bytedance.sdk.openadsdk.downloadnew.http;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.crypto2.StringDecoder;
import download.connection.ConfigStore;
import download.connection.HttpResponse2;
import app.download.segment.ResourceKey;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class HttpDownloader implements ConfigStore {
    public final WeakReference<Context> contextRef;

    public HttpDownloader(Context context) {
        this.contextRef = new WeakReference<Context>(context);
    }

    @Override
    public HttpResponse2 downloadWithConnection(int id, String url, List<ResourceKey> headers) throws IOException {
        // connect returns null for an empty URL or for a failure before a connection was opened;
        // that case, like any final status outside 200 to 299, ends here with null.
        final HttpURLConnection connection = connect(url, headers);
        if (connection == null) {
            return null;
        }
        final int code = connection.getResponseCode();
        // For example 204 passes, while 304 or 404 returns null.
        if (code < 200 || code >= 300) {
            return null;
        }
        final Map<String, String> headerMap = readHeaders(connection);
        InputStream tempStream = connection.getInputStream();
        final String encoding = connection.getContentEncoding();
        // The check uses contains rather than equals, so an encoding list that includes the marker
        // among other values also triggers gzip decoding.
        if (!TextUtils.isEmpty(encoding) && encoding.contains(StringDecoder.decode(""))) {
            tempStream = new GZIPInputStream(tempStream);
        }
        final InputStream stream = tempStream;
        // The returned object holds the code, header map and stream computed above, so every call
        // returns those same values; the caller must call close when done, which disconnects the
        // connection.
        return new HttpResponse2() {
            @Override
            public int code() {
                return code;
            }

            @Override
            public String header(String key) {
                return headerMap.get(key);
            }

            @Override
            public InputStream getStream() {
                return stream;
            }

            @Override
            public void cancel() {
            }

            @Override
            public void close() {
                try {
                    connection.disconnect();
                } catch (Exception ignored) {
                }
            }
        };
    }

    private @Nullable HttpURLConnection connect(String url, List<ResourceKey> headers) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            URL uri = new URL(url);
            connection = (HttpURLConnection) uri.openConnection();
            // Automatic redirects are turned off so that the status checks below decide when to
            // follow them.
            connection.setInstanceFollowRedirects(false);
            connection.setRequestProperty(StringDecoder.decode(""), StringDecoder.decode(""));
            connection.setRequestProperty(StringDecoder.decode(""), StringDecoder.decode(""));
            if (headers != null && !headers.isEmpty()) {
                for (ResourceKey entry : headers) {
                    connection.setRequestProperty(entry.key, entry.value);
                }
            }
            connection.connect();
            final int code = connection.getResponseCode();
            if (code >= 200 && code < 300) {
                return connection;
            }
            // Reached only for codes outside 200 to 299, so this returns the connection for 1xx
            // and for 4xx and 5xx, and lets only 3xx go on to the redirect step.
            if (code < 300 || code >= 400) {
                return connection;
            }
            // redirects are followed by hand, sending the same headers again
            final String location = connection.getHeaderField(StringDecoder.decode(""));
            // A 3xx response with no location header makes this call return null through the empty
            // URL check at the top.
            return connect(location, headers);
        } catch (Exception e2) {
            // On an exception, such as a malformed URL or an I/O error, the method returns
            // whatever connection was opened, or null if the failure came before openConnection.
            return connection;
        }
    }

    private Map<String, String> readHeaders(HttpURLConnection connection) {
        Map<String, String> map = new HashMap<>();
        // Reads key and value pairs by position; when a key appears again, the later value
        // replaces the earlier one in the map.
        for (int i = 0, len = connection.getHeaderFields().size(); i < len; i++) {
            map.put(connection.getHeaderFieldKey(i), connection.getHeaderField(i));
        }
        return map;
    }
}
