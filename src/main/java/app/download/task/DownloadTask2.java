/*
 * Represents one download: it derives temp and final file locations from the request, decides
 * whether any work is needed, and starts an asynchronous OkHttp call whose DownloadCallback writes
 * the data. Listeners collect in a list that the notify methods and the callback walk under the
 * lock on the DownloadListener2 class. Once a download is running, later enqueue calls only add
 * listeners, which then hear the same outcome.
 */
package app.download.task;

import android.content.Context;

import app.crypto2.StringDecoder;
import app.download.cache.DownloadRegistry;
import app.download.report.DownloadReporter;
import app.download.request.DownloadRequest;
import app.util2.AppUtils;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class DownloadTask2 {
    public Context context;
    public DownloadRequest task;
    /**
     * Volatile because DownloadRegistry.cancel sets it while the callback's copy loop reads it on
     * the network thread.
     */
    public volatile boolean cancelled = false;

    public File tempFile, finalFile;

    public final List<DownloadListener2> listeners = new ArrayList<>();

    public volatile boolean downloading = false;

    public DownloadTask2(Context context, DownloadRequest task) {
        this.context = context;
        this.task = task;
        tempFile = AppUtils.getDiskFile(task.tag, task.getId());
        finalFile = AppUtils.createFileInDir(task.tag, task.getId());
    }

    public void enqueue(DownloadListener2 listener) {
        if (downloading) {
            synchronized (DownloadListener2.class) {
                listeners.add(listener);
            }
            return;
        }
        listeners.add(listener);
        // Counts as done when the final file exists or, for requests without range support, the
        // temp file already holds maxSize bytes; listeners then get success with code 200 and
        // nothing is fetched.
        if (finalFile.exists() || (!task.supportsRange() && tempFile.length() >= task.maxSize)) {
            DownloadReporter.logError(StringDecoder.decode(""), StringDecoder.decode(""));
            notifySuccess(task, 200);
            DownloadRegistry.cancel(task);
            return;
        }

        downloading = true;
        ConcurrentHashMap<String, DownloadTask2> tasks = DownloadRegistry.tasks;
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // Timeouts come from the request and are read as milliseconds.
        clientBuilder.connectTimeout(task.connectTimeout, TimeUnit.MILLISECONDS);
        clientBuilder.readTimeout(task.readTimeout, TimeUnit.MILLISECONDS);
        clientBuilder.writeTimeout(task.writeTimeout, TimeUnit.MILLISECONDS);
        OkHttpClient client = clientBuilder.build();
        Request.Builder requestBuilder = new Request.Builder();
        // Bytes already on disk set the resume point: with 5000 bytes in the temp file, the header
        // is built around 5000 and the callback writes from offset 5000.
        long startOffset = tempFile.length();
        if (task.supportsRange()) {
            requestBuilder.header(StringDecoder.decode(""),
                    StringDecoder.decode("") + startOffset + StringDecoder.decode(""));
            requestBuilder.url(task.path);
            requestBuilder.get();
            requestBuilder.build();
        } else {
            // The branch without range support also appends maxSize after the offset.
            requestBuilder.header(StringDecoder.decode(""),
                    StringDecoder.decode("") + startOffset + StringDecoder.decode("") + task.maxSize);
            requestBuilder.url(task.path);
            requestBuilder.get();
            requestBuilder.build();
        }
        Call call = client.newCall(requestBuilder.build());
        DownloadCallback callback = new DownloadCallback(this, startOffset);
        call.enqueue(callback);
    }

    public final void notifySuccess(DownloadRequest req, int code) {
        synchronized (DownloadListener2.class) {
            for (DownloadListener2 listener : listeners) {
                if (listener != null) {
                    listener.onSuccess(req, code);
                }
            }
        }

    }

    public static void notifyFailure(DownloadTask2 downloadTask, DownloadRequest req, int code, String message) {
        synchronized (DownloadListener2.class) {
            for (DownloadListener2 listener : downloadTask.listeners) {
                if (listener != null) {
                    listener.onFailure(req, code, message);
                }
            }

        }
    }

    public static void promoteTempFile(DownloadTask2 downloadTask) {
        try {
            // A failed rename is only logged, not rethrown, so the callback goes on to report
            // success with the data left under the temp name.
            if (!downloadTask.tempFile.renameTo(downloadTask.finalFile)) {
                throw new IOException(StringDecoder.decode("") + downloadTask.tempFile + StringDecoder.decode("")
                        + downloadTask.finalFile + StringDecoder.decode(""));
            }
        } catch (Throwable t) {
            t.printStackTrace();
            DownloadReporter.logError(StringDecoder.decode(""), t.getMessage());
        }
    }

    public interface DownloadListener2 {
        void onSuccess(DownloadRequest task, int code);

        void onFailure(DownloadRequest task, int code, String msg);

        void onCancel(DownloadRequest task, int code);
    }

}
