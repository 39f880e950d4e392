/*
 * Implements IHttpUtil on HttpURLConnection through one shared instance. Each request is set up by
 * openConnection with timeouts and caller headers, and its status and body text are collected by
 * readResponse. The public methods add their own setup and map failures onto the response: an
 * unknown host sets code -2 and a socket timeout sets -3. Any other error is only logged, and the
 * response keeps whatever it held. Each method records the request URL on the response, except the
 * multipart path when there is nothing to upload.
 */
package com.efs.sdk.base.core.util.http;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.efs.sdk.base.core.util.FileUtils;
import com.efs.sdk.base.core.util.Log2;
import com.efs.sdk.base.http.HttpResponse;
import com.efs.sdk.base.http.IHttpUtil;

import app.crypto2.StringDecoder;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.Map;

public final class HttpUtilImpl implements IHttpUtil {
    public static HttpUtilImpl getInstance() {
        return InstanceHolder.getInstance();
    }

    private HttpUtilImpl() {
    }

    /**
     * Disconnects, then closes the input stream. getInputStream can throw, for instance for an
     * error status, and that is ignored.
     */
    private static void disconnectQuietly(HttpURLConnection conn) {
        if (conn != null) {
            conn.disconnect();
            try {
                FileUtils.close(conn.getInputStream());
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Opening does not connect yet, so headers and the method can still be set afterwards. Output
     * is enabled here, so get has to turn it off. A null header map is treated as empty.
     */
    private static HttpURLConnection openConnection(String url, Map<String, String> headers) throws IOException {
        URL u = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) u.openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(10000);
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        if (headers == null) {
            headers = Collections.emptyMap();
        }
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            conn.setRequestProperty(entry.getKey(), entry.getValue());
        }
        return conn;
    }

    private static HttpResponse readResponse(HttpURLConnection conn) {
        InputStream stm = null;
        ByteArrayOutputStream result = null;
        HttpResponse response = new HttpResponse();
        if (conn == null) {
            // A null connection gives an empty response with no status.
            return response;
        }
        try {
            // getResponseCode sends the request and waits for the status. The status is stored
            // before the body is read, so a failing read, such as getInputStream throwing on an
            // error status, keeps the code and leaves data unset.
            response.setHttpCode(conn.getResponseCode());
            stm = conn.getInputStream();
            byte[] buf = new byte[1024];
            // available() only sizes the initial buffer, which grows as needed.
            result = new ByteArrayOutputStream(stm.available());
            int readlen = 0;
            while ((readlen = stm.read(buf)) != -1) {
                result.write(buf, 0, readlen);
            }
            // Bytes are converted with the platform default charset.
            response.data = result.toString();
        } catch (Throwable t) {
            Log2.error(StringDecoder.decode(""), StringDecoder.decode(""), t);
        } finally {
            FileUtils.close(stm);
            FileUtils.close(result);
        }
        return response;
    }

    /**
     * Sends either fileBytes or the contents of file as one multipart part between an opening
     * header and a closing line. fileBytes wins when both are given, and file is used only if it
     * exists.
     */
    private static HttpResponse multipartPost(@NonNull String url, @Nullable Map<String, String> headers, @Nullable File file, @Nullable byte[] fileBytes) {
        HttpURLConnection conn = null;
        FileInputStream is = null;
        DataOutputStream outputStream = null;
        OutputStream os = null;
        HttpResponse response = new HttpResponse();
        try {
            conn = openConnection(url, headers);
            conn.setRequestMethod(StringDecoder.decode(""));
            conn.setRequestProperty(StringDecoder.decode(""), StringDecoder.decode(""));
            conn.setRequestProperty(StringDecoder.decode(""), StringDecoder.decode(""));
            os = conn.getOutputStream();
            // The file is copied in 4 KB chunks, so it is never held in memory whole.
            int bufferSize = 1024 * 4;
            String crlf = "\r\n";
            outputStream = new DataOutputStream(os);
            outputStream.writeBytes(StringDecoder.decode(""));
            if (fileBytes != null) {
                outputStream.writeBytes(StringDecoder.decode("") + crlf);
                outputStream.write(fileBytes, 0, fileBytes.length);
            } else if (null != file && file.exists()) {
                outputStream.writeBytes(StringDecoder.decode("") + file.getName() + StringDecoder.decode(""));
                outputStream.writeBytes(crlf);
                is = new FileInputStream(file);
                byte[] buffer_size = new byte[bufferSize];
                int count = 0;
                while ((count = is.read(buffer_size)) != -1) {
                    outputStream.write(buffer_size, 0, count);
                }
            } else {
                // nothing to upload: the empty response is returned without a request url
                return response;
            }

            outputStream.writeBytes(crlf);
            outputStream.writeBytes(StringDecoder.decode(""));
            // The response is read only after the closing line is written, because getResponseCode
            // sends what was written so far.
            response = readResponse(conn);
        } catch (UnknownHostException ue) {
            response.setHttpCode(-2);
            Log2.error(StringDecoder.decode(""), StringDecoder.decode("") + url + StringDecoder.decode(""), ue);
        } catch (SocketTimeoutException timeout) {
            response.setHttpCode(-3);
            Log2.error(StringDecoder.decode(""), StringDecoder.decode("") + url + StringDecoder.decode(""), timeout);
        } catch (Throwable t) {
            Log2.error(StringDecoder.decode(""), StringDecoder.decode("") + url + StringDecoder.decode(""), t);
        } finally {
            // This finally block also runs on the early return, so the connection and streams are
            // closed there too.
            disconnectQuietly(conn);
            FileUtils.close(os);
            FileUtils.close(outputStream);
            FileUtils.close(is);
        }

        response.setReqUrl(url);
        return response;
    }

    @Override
    public final @NonNull
    HttpResponse post(@NonNull String url, @Nullable Map<String, String> headers, @NonNull byte[] data) {
        HttpURLConnection conn = null;
        HttpResponse response = new HttpResponse();
        OutputStream os = null;
        try {
            conn = openConnection(url, headers);
            conn.setRequestMethod(StringDecoder.decode(""));
            conn.setRequestProperty(StringDecoder.decode(""), StringDecoder.decode(""));
            os = conn.getOutputStream();
            // A null data array throws inside the try and is logged as a general error.
            os.write(data);
            response = readResponse(conn);
        } catch (UnknownHostException ue) {
            response.setHttpCode(-2);
            Log2.error(StringDecoder.decode(""), StringDecoder.decode("") + url + StringDecoder.decode(""), ue);
        } catch (SocketTimeoutException timeout) {
            response.setHttpCode(-3);
            Log2.error(StringDecoder.decode(""), StringDecoder.decode("") + url + StringDecoder.decode(""), timeout);
        } catch (Throwable t) {
            Log2.error(StringDecoder.decode(""), StringDecoder.decode("") + url + StringDecoder.decode(""), t);
        } finally {
            FileUtils.close(os);
            // The output stream is closed before the connection is disconnected.
            disconnectQuietly(conn);
        }
        response.setReqUrl(url);
        return response;
    }

    @Override
    public final @NonNull
    HttpResponse post(@NonNull String url, @Nullable Map<String, String> headers, @NonNull File file) {
        return multipartPost(url, headers, file, null);
    }

    @Override
    public final @NonNull
    HttpResponse postAsFile(String url, Map<String, String> headers, byte[] fileBytes) {
        return multipartPost(url, headers, null, fileBytes);
    }

    @Override
    public final @NonNull
    HttpResponse get(String url, Map<String, String> headers) {

        // Up to three attempts share one response object, and the loop stops at the first attempt
        // whose readResponse returns. An error status therefore also ends the loop, because
        // readResponse catches its own failures, so only failures while opening or connecting are
        // retried. After an unknown host (-2) followed by a different exception, the code stays
        // -2.
        HttpResponse response = new HttpResponse();
        for (int i = 0; i < 3; i++) {
            HttpURLConnection conn = null;
            try {
                conn = openConnection(url, headers);
                // The request carries no body.
                conn.setDoOutput(false);
                conn.setRequestMethod(StringDecoder.decode(""));
                conn.setInstanceFollowRedirects(true);
                conn.setRequestProperty(StringDecoder.decode(""), StringDecoder.decode(""));
                conn.connect();
                response = readResponse(conn);
                break;
            } catch (UnknownHostException ue) {
                response.setHttpCode(-2);
                Log2.error(StringDecoder.decode(""), StringDecoder.decode("") + url + StringDecoder.decode(""), ue);
            } catch (SocketTimeoutException timeout) {
                response.setHttpCode(-3);
                Log2.error(StringDecoder.decode(""), StringDecoder.decode("") + url + StringDecoder.decode(""), timeout);
            } catch (Throwable t) {
                Log2.error(StringDecoder.decode(""), StringDecoder.decode("") + url + StringDecoder.decode(""), t);
            } finally {
                disconnectQuietly(conn);
            }
        }
        response.setReqUrl(url);
        return response;
    }

    /**
     * The instance is created when this holder class is first used, and class initialization makes
     * that happen once.
     */
    public static final class InstanceHolder {
        private static final HttpUtilImpl instance = new HttpUtilImpl();

        public static HttpUtilImpl getInstance() {
            return instance;
        }
    }
}
