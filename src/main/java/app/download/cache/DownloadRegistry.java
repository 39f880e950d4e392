/*
 * Keeps a shared map from request id to download task; when a request ends or is cancelled, its
 * entry is dropped, the task flagged cancelled and the request reported.
 */
package app.download.cache;

import app.crypto2.StringDecoder;
import app.download.report.DownloadReporter;
import app.download.request.DownloadRequest;
import app.download.task.DownloadTask2;

import java.util.concurrent.ConcurrentHashMap;

public class DownloadRegistry {
    public static final ConcurrentHashMap<String, DownloadTask2> tasks = new ConcurrentHashMap<>();

    public synchronized static void cancel(DownloadRequest request) {
        DownloadTask2 task = tasks.remove(request.getId());
        // An id with no entry leaves nothing to flag, but the report still runs.
        if (task != null) task.cancelled = true;
        DownloadReporter.report(StringDecoder.decode(""), StringDecoder.decode(""),
                request.maxSize, request.getId());
    }
}
