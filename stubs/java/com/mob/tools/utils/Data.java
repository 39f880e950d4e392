// Stand-in for MobTech's data helpers (com.mob.tools.utils.Data): URL encoding and the CRC32 text of bytes.
package com.mob.tools.utils;

import java.net.URLEncoder;
import java.util.zip.CRC32;

public class Data {

    public static String urlEncode(String text) throws Throwable {
        return urlEncode(text, "UTF-8");
    }

    public static String urlEncode(String text, String charset) throws Throwable {
        if (text == null) {
            return "";
        }
        return URLEncoder.encode(text, charset == null || charset.isEmpty() ? "UTF-8" : charset);
    }

    public static String CRC32(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        return Long.toHexString(crc.getValue());
    }
}
