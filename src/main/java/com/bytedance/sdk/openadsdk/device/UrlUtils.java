/*
 * Helpers for request URLs and parameters, built around isEnabled, which requires Logger.enabled
 * and both h_2.d().x() and h_2.d().y() to be true. addQueryParams and putTrackingParams attach the
 * value of h_2.d().z() together with a fixed decoded pair only while that gate is open. The
 * remaining methods read a local file, substitute a time into a message, decode a parameter name
 * once, and prefix a path with a base address.
 */
package com.bytedance.sdk.openadsdk.device;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.h_2;

import app.crypto2.StringDecoder;
import app.util3.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Map;

/**
 * URL 및 요청 파라미터 관련 유틸리티
 */
public class UrlUtils {

    /**
     * An empty value counts as unset, so an empty decode result is decoded again on each call.
     * Concurrent first calls may decode twice, but they produce the same string.
     */
    private static String cachedKey = null;

    /**
     * 로컬 파일 내용 읽기
     */
    public static String readFile(String file) {
        // Returns null only when the file is missing. Lines are joined without separators, so
        // "a\nb" becomes "ab". After a read error the catch falls through and the text read so far
        // is returned.
        BufferedReader reader = null;
        FileReader input = null;
        StringBuilder output = new StringBuilder();

        try {
            String pathPart = StringDecoder.decode("");
            // The path is three decoded parts followed directly by the argument, with nothing
            // inserted between them.
            final File files = new File(StringDecoder.decode("") + pathPart + StringDecoder.decode("") + file);
            if (!files.exists()) {
                return null;
            }
            input = new FileReader(files);
            reader = new BufferedReader(input);

            String line = null;
            while ((line = reader.readLine()) != null) {
                output.append(line);
            }
            return output.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Throwable ignored) {
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable ignored) {
                }
            }
        }
        return output.toString();
    }

    /**
     * 설정 확인 후 URL에 파라미터 추가
     */
    public static String addQueryParams(String url) {
        // The url comes back unchanged when the gate is closed, the value is empty, or anything
        // throws, for example Uri.parse on a null url.
        try {
            if (!isEnabled()) {
                return url;
            }

            final String param = h_2.d().z();
            if (TextUtils.isEmpty(param)) {
                return url;
            }

            Log.d(StringDecoder.decode(""), StringDecoder.decode("") + param);

            // 쿼리 파라미터 추가
            Uri uri = Uri.parse(url)
                    .buildUpon()
                    .appendQueryParameter(getParamKey(), param)
                    .appendQueryParameter(StringDecoder.decode(""), StringDecoder.decode(""))
                    .build();
            return uri.toString();
        } catch (Throwable ignored) {
        }
        return url;
    }

    /**
     * Base64로 인코딩된 파라미터 키를 디코딩하여 캐시
     */
    public static String getParamKey() {
        if (TextUtils.isEmpty(cachedKey)) {
            cachedKey = new String(Base64.decode(StringDecoder.decode(""), Base64.DEFAULT));
        }
        return cachedKey;
    }

    public static boolean isEnabled() {
        if (!Logger.enabled) {
            return false;
        }
        return h_2.d().x() && h_2.d().y();
    }

    /**
     * Only the first placeholder found, in this checking order, is replaced, though every
     * occurrence of it is. A message holding two different placeholders keeps the second. A null
     * msg throws to the caller.
     */
    public static String replacePlaceholder(String msg, String time) {

        if (msg.contains(StringDecoder.decode(""))) {
            return msg.replace(StringDecoder.decode(""), time);
        }
        if (msg.contains(StringDecoder.decode(""))) {
            return msg.replace(StringDecoder.decode(""), time);
        }
        if (msg.contains(StringDecoder.decode(""))) {
            return msg.replace(StringDecoder.decode(""), time);
        }
        if (msg.contains(StringDecoder.decode(""))) {
            return msg.replace(StringDecoder.decode(""), time);
        }
        return msg;
    }

    public static void putTrackingParams(Map<String, String> result) {
        // 설정이 켜져 있으면 파라미터 추가
        if (UrlUtils.isEnabled()) {
            // The fixed pair is added whenever the gate is open, even if the value below is empty.
            // result must be non-null and mutable.
            result.put(StringDecoder.decode(""), StringDecoder.decode(""));
            final String debugValue = h_2.d().z();
            if (!TextUtils.isEmpty(debugValue)) {
                result.put(StringDecoder.decode(""), debugValue);
            }
        }
    }

    /** The SDK's platform address for a path; the host is hidden, so this machine's server_url stands in when it is empty. */
    public static String buildUrl(String path) {
        // No separator is inserted, so buildUrl("/x") yields the base followed by "/x"; callers
        // supply the leading slash.
        String base = StringDecoder.decode("");
        if (TextUtils.isEmpty(base)) {
            base = AppContextHolder.getContext().getString(com.orange.widget.weibo.R.string.server_url);
        }
        return base + path;
    }
}
