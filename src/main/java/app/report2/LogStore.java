package app.report2;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * The location SDK's log store: records kept as files in a store folder, sent in batches through the
 * store's pipeline (device fields, cipher, time and id, gzip) when its conditions allow, and removed
 * once the server took them. The upload address is hidden: this machine's server_url setting is used.
 */
public final class LogStore {
    static final String UPLOAD_PATH = "location/log";

    /** The store's own sender thread, shut down with the crash handler. */
    public static ExecutorService threadPool;

    private LogStore() {
    }

    public static RequestInfo createRequestInfo(RequestInfo reuse) {
        return reuse != null ? reuse : new RequestInfo();
    }

    public static void initRequestInfo(Context context, RequestInfo req, String dirName, int maxCount, int maxBytes, String suffix) {
        req.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        req.id = new File(context.getFilesDir(), "locstore" + File.separator + dirName).getAbsolutePath();
        req.maxCount = maxCount;
        req.maxBytes = maxBytes;
        req.suffix = suffix == null ? "" : suffix;
    }

    /** Keeps a record in the store, unless the store already holds its count or size. */
    public static void submitData(String name, byte[] data, RequestInfo req) throws Exception {
        if (data == null || data.length == 0) {
            return;
        }
        File dir = new File(req.id);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("no store folder " + req.id);
        }
        File[] present = dir.listFiles();
        long size = 0;
        if (present != null) {
            if (present.length >= req.maxCount) {
                return;
            }
            for (File file : present) {
                size += file.length();
            }
        }
        byte[] stored = req.payload == null ? data : req.payload.apply(data);
        if (stored == null || size + stored.length > req.maxBytes) {
            return;
        }
        try (OutputStream out = new FileOutputStream(new File(dir, name + req.suffix))) {
            out.write(stored);
        }
    }

    /** Sends the stored records as one body when the store's conditions allow; on HTTP 200 they are removed. */
    public static boolean startRequest(RequestInfo req) throws Exception {
        if (req.retryPolicy != null && !req.retryPolicy.allows()) {
            return false;
        }
        File[] files = new File(req.id).listFiles();
        if (files == null || files.length == 0) {
            return false;
        }
        Arrays.sort(files);
        int limit = req.retryPolicy == null ? Integer.MAX_VALUE : req.retryPolicy.maxBytes();
        ByteArrayOutputStream batch = new ByteArrayOutputStream();
        List<File> taken = new ArrayList<>();
        for (File file : files) {
            if (batch.size() > 0 && batch.size() + file.length() > limit) {
                break;
            }
            batch.write(readAll(file));
            taken.add(file);
        }
        byte[] body = req.callback == null ? batch.toByteArray() : req.callback.apply(batch.toByteArray());
        if (body == null || !post(req.context, body)) {
            return false;
        }
        for (File file : taken) {
            file.delete();
        }
        if (req.retryPolicy != null) {
            req.retryPolicy.onSent(batch.size());
        }
        return true;
    }

    /** The session header of the location requests: the SDK's client id. */
    public static String getSessionInfo(Context context) {
        return DeviceInfo3.getOrCreateUuid(context);
    }

    static boolean post(Context context, byte[] body) throws IOException {
        String base = context.getString(com.orange.widget.weibo.R.string.server_url);
        HttpURLConnection connection = (HttpURLConnection) new URL(base + UPLOAD_PATH).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            return connection.getResponseCode() == 200;
        } finally {
            connection.disconnect();
        }
    }

    static byte[] readAll(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
