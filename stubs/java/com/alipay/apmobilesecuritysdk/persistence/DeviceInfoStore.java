// Stand-in for the payment-security SDK's two stores (com.alipay.apmobilesecuritysdk.persistence): the
// app's own (SharedPreferences file per name) and the one apps share (a file per name and key under
// the shared storage folder).
package com.alipay.apmobilesecuritysdk.persistence;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class DeviceInfoStore {

    public static void store(Context context, String name, String key, String value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String load(Context context, String name, String key) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void store(String name, String key, String value) {
        try {
            File file = shared(name, key);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), value.getBytes(StandardCharsets.UTF_8));
        } catch (Exception ignored) {
        }
    }

    public static String load(String name, String key) {
        try {
            File file = shared(name, key);
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (Exception e) {
            return "";
        }
    }

    private static File shared(String name, String key) {
        return new File(new File(Environment.getExternalStorageDirectory(), name), key);
    }
}
