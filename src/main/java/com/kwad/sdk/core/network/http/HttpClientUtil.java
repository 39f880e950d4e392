/*
 * Sends HTTP requests through HttpURLConnection and packs the status code and body into an
 * HttpResult. head and get both go through fetch and differ only in whether the response body is
 * read. postForm joins a map into one delimited string and hands it to request, which writes it as
 * the request body and reads the reply through readStream only on status 200. Every failure is
 * logged, never thrown, so callers always get an HttpResult holding whatever was set before the
 * error.
 */
package com.kwad.sdk.core.network.http;

import android.text.TextUtils;

import com.kwad.sdk.core.log.Logger;
import com.kwad.sdk.core.network.ConnectionConfigurator;
import com.kwad.sdk.core.network.HttpResult;
import com.kwad.sdk.core.network.PackageUtils;
import com.kwad.sdk.crash.utils.IoUtils2;

import app.crypto2.StringDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * HttpUrlConnectionUtil
 */
public class HttpClientUtil {

    /**
     * Returns an empty string for null or empty input and when the decoded charset name is
     * unsupported, so in postForm a missing value still yields its key with an empty value.
     */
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
     * Opens a connection, applies ConnectionConfigurator and headers, reads the status code and,
     * with needBody, reads the whole input stream in 1024-byte chunks; on a malformed URL or I/O
     * error the result keeps its default status code or the one already read, with whatever body
     * text was appended before the failure.
     */
    private static HttpResult fetch(String urlStr, Map<String, String> headerMap, boolean needBody) {
        HttpURLConnection connection = null;
        StringBuilder builder = new StringBuilder();
        HttpResult result = new HttpResult();
        try {
            URL url = new URL(urlStr);
            connection = (HttpURLConnection) url.openConnection();
            ConnectionConfigurator.configure(connection);
            // Caller headers go in first here, so the fixed properties set just below replace any
            // caller header with the same name.
            applyHeaders(connection, headerMap);
            connection.setRequestMethod(StringDecoder.decode(""));
            connection.setRequestProperty(StringDecoder.decode(""), StringDecoder.decode(""));
            connection.setRequestProperty(StringDecoder.decode(""), PackageUtils.getUserAgent());
            // getResponseCode is what actually sends the request; with needBody false, as in head,
            // the body stays empty.
            result.statusCode = connection.getResponseCode();
            if (needBody) {
                InputStream inputStream = connection.getInputStream();

                byte[] buffer = new byte[1024];
                int length = 0;
                while ((length = inputStream.read(buffer)) != -1) {
                    // Each chunk is turned into text on its own with the platform default charset.
                    builder.append(new String(buffer, 0, length));
                }
            }
        } catch (MalformedURLException e) {
            Logger.printStackTrace(e);
        } catch (IOException e) {
            Logger.printStackTrace(e);
        }
        // Assigned outside the try, so body is never null here, even after an exception.
        result.body = builder.toString();
        return result;
    }

    /**
     * Does nothing if either argument is null; setRequestProperty replaces any value set earlier
     * for the same key.
     */
    private static void applyHeaders(HttpURLConnection connection, Map<String, String> headerMap) {
        if ((headerMap != null) && (connection != null)) {
            Set<String> keys = headerMap.keySet();
            for (String key : keys) {
                connection.setRequestProperty(key, headerMap.get(key));
            }
        }
    }

    public static HttpResult head(String urlStr, Map<String, String> headerMap) {
        return fetch(urlStr, headerMap, false);
    }

    public static HttpResult get(String urlStr, Map<String, String> headerMap) {
        return fetch(urlStr, headerMap, true);
    }

    /**
     * Joins entries as key, separator, encoded value, delimiter, so with separator S and delimiter
     * D the map {a=1, b=2} becomes aS1DbS2D before the trailing D is cut; only values are
     * URL-encoded, keys go in as given, and a null or empty map leaves the content null, so no
     * body is written.
     */
    public static HttpResult postForm(String urlStr, Map<String, String> headerMap, Map<String, String> data) {
        String protocolParam = null;
        if (data != null) {
            StringBuilder buf = new StringBuilder();

            Set<Entry<String, String>> entries = data.entrySet();
            for (Entry<String, String> entry : entries) {
                String value = urlEncode(entry.getValue());
                buf.append(entry.getKey()).append(StringDecoder.decode("")).append(value).append(StringDecoder.decode(""));
            }
            // 去除末尾的分隔符
            if (buf.length() > 0) {
                // Cuts exactly one character, which removes the trailing delimiter when the
                // decoded delimiter is one character long.
                protocolParam = buf.substring(0, buf.length() - 1);
            }
        }
        return request(urlStr, headerMap, protocolParam, false);
    }

    /**
     * Writes content as the body with caching off and reads the reply only on status 200,
     * otherwise body keeps its default; isRawContent only chooses which of two decoded values goes
     * into one header property, and the connection is disconnected in every case.
     */
    public static HttpResult request(String urlStr, Map<String, String> headerMap, String content,
            boolean isRawContent) {
        HttpURLConnection connection = null;
        OutputStream os = null;
        HttpResult result = new HttpResult();
        try {
            URL url = new URL(urlStr);
            connection = (HttpURLConnection) url.openConnection();
            ConnectionConfigurator.configure(connection);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod(StringDecoder.decode(""));
            if (isRawContent) {
                connection.setRequestProperty(StringDecoder.decode(""), StringDecoder.decode(""));
            } else {
                connection.setRequestProperty(StringDecoder.decode(""), StringDecoder.decode(""));
            }
            connection.setRequestProperty(StringDecoder.decode(""), PackageUtils.getUserAgent());
            // Applied after the fixed properties, so here caller headers with the same name win,
            // the opposite order from fetch.
            applyHeaders(connection, headerMap);
            // Set after ConnectionConfigurator.configure, so these 5-second values replace any
            // timeouts it may have set.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setUseCaches(false);
            connection.connect();
            // Null or empty content writes no body; getBytes uses the platform default charset.
            if (!TextUtils.isEmpty(content)) {
                os = connection.getOutputStream();
                os.write(content.getBytes());
                os.flush();
            }
            result.statusCode = connection.getResponseCode();
            if (result.statusCode == 200) {
                result.body = readStream(connection.getInputStream());
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            IoUtils2.closeQuietly(os);
        }
        return result;
    }

    /**
     * Reads the stream to its end into memory, decodes it with the platform default charset and
     * closes the stream; returns null if a read fails.
     */
    private static String readStream(InputStream is) {
        InputStream stream = is;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int len = 0;
        byte[] buffer = new byte[1024];
        String state = null;
        try {
            while ((len = stream.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            state = new String(bos.toByteArray());
        } catch (IOException e) {
            Logger.printStackTrace(e);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    Logger.printStackTrace(e);
                }
            }
            try {
                bos.close();
            } catch (IOException e) {
                Logger.printStackTrace(e);
            }

        }
        return state;
    }

}
