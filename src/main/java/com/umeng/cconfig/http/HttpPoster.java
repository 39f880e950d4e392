/*
 * Sends a string body over HTTPS and returns the response text. postWithRetry makes up to three
 * attempts, and each one opens a fresh connection through openPostConnection. That method sets up
 * TLS, a host check, timeouts and a header, then connects and writes the body. Reading the status
 * and the body happens back in postWithRetry, and only exceptions raised there lead to a wait and
 * another attempt.
 */
package com.umeng.cconfig.http;

import android.text.TextUtils;

import app.crypto2.StringDecoder;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

/**
 * Http post data
 */
public final class HttpPoster {
    /**
     * Built on the first connection and reused by every later one.
     */
    private static HostnameVerifier hostnameVerifier;

    /**
     * Returns the text of a 200 response, or null when no connection comes back, when the status
     * is anything else, or when all three attempts threw.
     */
    public static String postWithRetry(String url, String content) {
        String data = null;
        for (int i = 0; i < 3; i++) {
            try {
                HttpsURLConnection connection = openPostConnection(url, content);
                if (connection != null) {
                    int responseCode = connection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        final StringBuffer buff = new StringBuffer();
                        // Reads one char at a time with the platform default charset until the end
                        // of the stream.
                        InputStreamReader iReader = new InputStreamReader(connection.getInputStream());
                        int single = iReader.read();
                        while (single != -1) {
                            buff.append((char) single);
                            single = iReader.read();
                        }
                        data = buff.toString();
                        return data;
                    }
                }
                // only a failed attempt that threw is retried
                return data;
            } catch (Exception e) {
                // Waits only between attempts, 60000 / 3 = 20000 ms after a throw on attempt 0 or
                // 1 and none after the last, so at most 40 seconds are spent asleep.
                if (i < 2) {
                    try {
                        long sleepTime = 60 * 1000 / 3;
                        Thread.sleep(sleepTime);
                    } catch (InterruptedException ie) {
                    }
                }
            }
        }

        return data;
    }

    /**
     * Exceptions are printed and swallowed, so a connection may come back even when a step failed;
     * the caller finds out when it calls getResponseCode.
     */
    private static HttpsURLConnection openPostConnection(String url, String content) {
        URL urlClient;
        HttpsURLConnection urlC = null;
        try {
            urlClient = new URL(url);
            urlC = (HttpsURLConnection) urlClient.openConnection();
            SSLContext sslcontext = SSLContext.getInstance(StringDecoder.decode(""));
            sslcontext.init(null, null, new SecureRandom());
            urlC.setSSLSocketFactory(sslcontext.getSocketFactory());
            if (hostnameVerifier == null) {
                hostnameVerifier = new HostnameVerifier() {
                    public boolean verify(String host, SSLSession session) {
                        if (TextUtils.isEmpty(host)) {
                            return false;
                        }
                        // A host passes only if it matches one of two decoded names, ignoring
                        // case, and the platform default verifier also accepts it for this
                        // session.
                        boolean result = (StringDecoder.decode("").equalsIgnoreCase(host) || StringDecoder.decode("").equalsIgnoreCase(host));
                        return result && HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
                    }
                };
            }
            urlC.setHostnameVerifier(hostnameVerifier);
            urlC.setRequestMethod(StringDecoder.decode(""));
            urlC.setConnectTimeout(15 * 1000);
            urlC.setDoOutput(true);
            urlC.setDoInput(true);
            urlC.setReadTimeout(15000);
            urlC.setRequestProperty(StringDecoder.decode(""), StringDecoder.decode(""));
            // The body is written and the stream closed before returning, so the request is
            // complete before the caller asks for the response code.
            urlC.connect();
            OutputStream outStr = urlC.getOutputStream();
            outStr.write(content.getBytes());
            outStr.flush();
            outStr.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return urlC;
    }

}
