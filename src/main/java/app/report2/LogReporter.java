package app.report2;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The SDK's local log: crashes (type 0), caught throwables (1) and events (2) of a reporting product,
 * one file each, named by the digest of what they hold so that a repeat is kept once. Sending hands
 * each file to the upload store (Uploader) and removes it.
 */
public final class LogReporter {
    /** The first round after start also sends the crash logs. */
    public static volatile boolean enabled = true;

    static final int MAX_FILES = 10;

    private LogReporter() {
    }

    public static boolean isReportable(ReportTask task) {
        return task != null && !TextUtils.isEmpty(task.getValue());
    }

    public static File logDir(Context context, int type) {
        return new File(ReportUtils.getFilePath(context, File.separator + "sdk_log" + File.separator + type));
    }

    public static void logMessage(Context context, ReportTask task, int type, String summary, String detail) {
        if (context == null || !isReportable(task)) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("type", type);
            json.put("name", task.getName());
            json.put("version", task.getVersionName());
            json.put("key", task.getValue());
            json.put("summary", summary);
            json.put("detail", detail);
            json.put("time", System.currentTimeMillis());
            File dir = logDir(context, type);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return;
            }
            String[] present = dir.list();
            if (present != null && present.length >= MAX_FILES) {
                return;
            }
            File file = new File(dir, Codec.bytesToHex(java.security.MessageDigest.getInstance("MD5")
                    .digest(Codec.stringToBytes(task.getValue() + summary + detail))));
            if (file.exists()) {
                return;
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(json.toString().getBytes("UTF-8"));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void sendDefault(Context context, ReportBatch batch, String key) {
        if (batch == null || !batch.enabled) {
            return;
        }
        if (send(context, 0) > 0) {
            ReportUtils.putPref(context, key, String.valueOf(System.currentTimeMillis()));
        }
    }

    public static void sendAlternate(Context context) {
        send(context, 1);
    }

    public static void sendCached(Context context) {
        send(context, 2);
    }

    static int send(Context context, int type) {
        File[] files = logDir(context, type).listFiles();
        if (files == null) {
            return 0;
        }
        int sent = 0;
        for (File file : files) {
            try {
                byte[] data = new byte[(int) file.length()];
                try (FileInputStream in = new FileInputStream(file)) {
                    int read = 0;
                    while (read < data.length) {
                        int n = in.read(data, read, data.length - read);
                        if (n < 0) break;
                        read += n;
                    }
                }
                Uploader.upload(context, data);
                file.delete();
                sent++;
            } catch (IOException e) {
                CrashReporter2.reportThrowable(e, "", "");
            }
        }
        return sent;
    }
}
