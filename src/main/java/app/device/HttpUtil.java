/*
 * Sends HTTP requests and rewrites URL query strings. request picks one of two methods by index,
 * sends the headers and body, and reads a 200 response. It returns the response JSON with the
 * status code added, or a small JSON object holding only the code, or null on failure. encryptUrl,
 * filterQuery and appendParam rebuild a URL's query from the key lists held in the static arrays.
 */
package app.device;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import app.crypto2.StringDecoder;

import com.bytedance.embedapplog.AppLog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

public class HttpUtil {
    public static JSONObject sharedJson;
    public static final String[] httpMethods = {StringDecoder.decode(""), StringDecoder.decode("")};
    public static final String[] encryptedParams = {StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode("")};
    public static final String[] paramKeys = {StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")};
    public static final String[] pairKeys = {StringDecoder.decode(""), StringDecoder.decode("")};

    /**
     * methodIndex must be 0 or 1. Any other value is logged, and then indexing httpMethods throws;
     * the catch below turns that into a null return.
     */
    public static String request(int methodIndex, String url, HashMap<String, String> headers, byte[] body) {
        String response = null;
        // Debug logging skips headers with an empty key or value, matching the filter used when
        // sending.
        if (Logger.debug) {
            Logger.logDebug(StringDecoder.decode("") + url, null);
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                        Logger.logDebug(StringDecoder.decode("") + entry.getKey()
                                + StringDecoder.decode("") + entry.getValue(), null);
                    }
                }
            }
            if (body != null) {
                Logger.logDebug(StringDecoder.decode("") + body.length, null);
            }
        }
        DataOutputStream dataOutputStream = null;
        BufferedReader bufferedReader = null;
        try {
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            if (methodIndex == 0) {
                httpURLConnection.setDoOutput(false);
            } else if (methodIndex == 1) {
                httpURLConnection.setDoOutput(true);
            } else {
                Logger.logException(null);
            }
            httpURLConnection.setRequestMethod(httpMethods[methodIndex]);
            // Headers with an empty key or value are logged and not sent.
            if (!(headers == null || headers.isEmpty())) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    if (TextUtils.isEmpty(header.getKey()) || TextUtils.isEmpty(header.getValue())) {
                        Logger.logException(null);
                    } else {
                        httpURLConnection.addRequestProperty(header.getKey(), header.getValue());
                    }
                }
            }
            // Set after the caller's headers, so it replaces any value the caller gave under the
            // same name.
            httpURLConnection.setRequestProperty(StringDecoder.decode(""), StringDecoder.decode(""));
            // A body needs output enabled. With methodIndex 0, getOutputStream throws and the call
            // returns null.
            if (!(body == null || body.length <= 0)) {
                dataOutputStream = new DataOutputStream(httpURLConnection.getOutputStream());
                dataOutputStream.write(body);
                dataOutputStream.flush();
                dataOutputStream.close();
            }
            int responseCode = httpURLConnection.getResponseCode();
            if (responseCode == 200) {
                // getContentLength is -1 when the server sends no length, which passes this check.
                // A declared length of 10240 or more leaves the response null.
                if (httpURLConnection.getContentLength() < 10240) {
                    InputStream inputStream = httpURLConnection.getInputStream();
                    String contentEncoding = httpURLConnection.getContentEncoding();
                    if (StringDecoder.decode("").equalsIgnoreCase(contentEncoding)) {
                        bufferedReader = new BufferedReader(new InputStreamReader(new GZIPInputStream(inputStream)));
                    } else {
                        bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    }
                    // available() is only a capacity hint; reading continues until readLine
                    // returns null.
                    StringBuilder sb = new StringBuilder(inputStream.available());
                    while (true) {
                        String line = bufferedReader.readLine();
                        if (line == null) {
                            break;
                        }
                        sb.append(line);
                        sb.append("\n");
                    }
                    response = sb.toString();
                    // If the body is not JSON, the parse throws, and the catch lets the raw body
                    // text be returned as it is.
                    JSONObject json = new JSONObject(response);
                    json.put(StringDecoder.decode(""), 200);
                    response = json.toString();
                } else {
                    Logger.logException(null);
                }
            } else {
                // Example: a 404 returns a one-field object holding 404 under the status key, with
                // no body read.
                response = new JSONObject().put(StringDecoder.decode(""), responseCode).toString();
                new RuntimeException(StringDecoder.decode("") + responseCode).printStackTrace();
            }
        } catch (Throwable e) {
            Logger.logException(e);
        } finally {
            // Closing again here covers a write that threw before the close above; a second close
            // on the success path is harmless.
            if (dataOutputStream != null) {
                try {
                    dataOutputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (Logger.debug) {
            Logger.logDebug(StringDecoder.decode("") + response, null);
        }
        return response;
    }

    // Moves the query into one encrypted parameter, keeping the listed keys as they are.
    public static String encryptUrl(String url) {
        // An empty URL, or encryption switched off in AppLog, returns the input unchanged.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (!AppLog.getEncryptAndCompress()) {
            return url;
        }
        Uri uri = Uri.parse(url);
        String query = uri.getQuery();
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        // Only non-empty values of the listed keys are kept, in the order of encryptedParams.
        for (String key : encryptedParams) {
            String queryParameter = uri.getQueryParameter(key);
            if (!TextUtils.isEmpty(queryParameter)) {
                params.add(new Pair<>(key, queryParameter));
            }
        }
        Uri.Builder builder = uri.buildUpon();
        builder.clearQuery();
        for (Pair<String, String> pair : params) {
            builder.appendQueryParameter((String) pair.first, (String) pair.second);
        }
        // The whole original query is encrypted, including the kept keys. URL_SAFE without NO_WRAP
        // or NO_PADDING can leave padding and line breaks, which appendQueryParameter
        // percent-encodes.
        builder.appendQueryParameter(StringDecoder.decode(""), new String(Base64.encode(AppLog.toEncryptByte(query), Base64.URL_SAFE)));
        return builder.build().toString();
    }

    /**
     * Keeps only the listed keys with non-empty values and drops every other query parameter; the
     * path and fragment stay. Example: x=1&y=2&z=3 with keys x and z keeps x=1 and z=3.
     */
    public static String filterQuery(String url, String[] keys) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        // A HashMap keeps one value per key (getQueryParameter gives the first), and its iteration
        // order need not follow keys.
        HashMap<String, String> params = new HashMap<>(keys.length);
        for (String key : keys) {
            String queryParameter = uri.getQueryParameter(key);
            if (!TextUtils.isEmpty(queryParameter)) {
                params.put(key, queryParameter);
            }
        }
        Uri.Builder builder = uri.buildUpon();
        builder.clearQuery();
        for (String key : params.keySet()) {
            builder.appendQueryParameter(key, params.get(key));
        }
        return builder.build().toString();
    }

    public static void appendParam(StringBuilder sb, String key, String value) {
        // Nothing is appended when key or value is empty.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            // Uses the first separator while the builder has no '?' yet, and the second once it
            // has one.
            if (sb.toString().indexOf('?') < 0) {
                sb.append(StringDecoder.decode(""));
            } else {
                sb.append(StringDecoder.decode(""));
            }
            sb.append(key);
            sb.append(StringDecoder.decode(""));
            // Only the value is URI-encoded; the key is appended as given.
            sb.append(Uri.encode(value));
        }
    }
}
