// Stand-in for the KS ad SDK's file-name helper: a stable name for a URL (MD5 hex).
package com.kwad.sdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class FileNameUtils {
    public static String getName(String url) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(url.hashCode());
        }
    }
}
