package com.bytedance.sdk.openadsdk.preload.geckox.utils;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

// Stand-in for the TT ad SDK's Md5Utils (not in the first commit): checks a stream against an MD5 hex digest.
public class Md5Utils {

    public static void verify(InputStream in, String md5) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            digest.update(buf, 0, n);
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            hex.append(String.format("%02x", b));
        }
        if (md5 == null || !md5.equalsIgnoreCase(hex.toString())) {
            throw new IOException("md5 mismatch: " + hex + " != " + md5);
        }
    }
}
