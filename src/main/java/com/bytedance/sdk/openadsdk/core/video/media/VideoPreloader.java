/*
 * Turns a CacheRequest into a DownloadRequest with fixed 6000 timeouts and queues it on a
 * DownloadTask2 kept per key in DownloadRegistry.tasks, creating the task on first use. A wrapper
 * listener built for each call forwards outcomes to the optional caller listener. The lookup,
 * insert and enqueue all run under the DownloadRegistry class lock, so concurrent calls for the
 * same key end up on one task.
 */
package com.bytedance.sdk.openadsdk.core.video.media;

import android.content.Context;
import android.text.TextUtils;

import app.crypto2.StringDecoder;
import app.util3.Logger;
import app.download.report.DownloadReporter;
import app.download.request.DownloadRequest;
import app.download.cache.DownloadRegistry;
import app.download.task.DownloadTask2;

import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.cache6.CacheRequest;

import java.util.concurrent.ConcurrentHashMap;

public class VideoPreloader {

    public static void preloadVideo(CacheRequest request) {
        preloadVideoWithListener(request, null);
    }

    public static void preloadVideoWithListener(CacheRequest request, DownloadTask2.DownloadListener2 listener) {
        // Requests with no positive size limit are skipped unless pinned. For example, maxSize 0
        // with pinned false returns before anything is built or logged.
        if (request.getMaxSize() <= 0 && !request.isPinned()) {
            return;
        }

        Logger.verboseFormatInfo(StringDecoder.decode(""), StringDecoder.decode(""), request.getMaxSize());

        DownloadRequest downloadRequest = new DownloadRequest();
        downloadRequest.fileName = request.getFileName();
        downloadRequest.path = request.getPath();
        downloadRequest.maxSize = request.getMaxSize();
        downloadRequest.deadline = request.getDeadline();
        downloadRequest.pinned = request.isPinned();
        downloadRequest.tag = request.getTag();
        downloadRequest.connectTimeout = 6000;
        downloadRequest.readTimeout = 6000;
        downloadRequest.writeTimeout = 6000;

        final Context context = AppContextHolder.getContext();
        // The wrapper lets callers pass a null listener, because each callback checks it before
        // forwarding.
        DownloadTask2.DownloadListener2 wrapper = new DownloadTask2.DownloadListener2() {
            @Override
            public void onSuccess(DownloadRequest request, int progress) {
                if (null != listener) {
                    listener.onSuccess(request, progress);
                }
            }

            @Override
            public void onCancel(DownloadRequest request, int progress) {
                if (null != listener) {
                    listener.onSuccess(request, progress);
                }
            }

            @Override
            public void onFailure(DownloadRequest request, int type, String message) {
                if (null != listener) {
                    listener.onFailure(request, type, message);
                }
            }
        };

        synchronized (DownloadRegistry.class) {
            // A request needs a non-empty path, tag and key. Otherwise it is reported, when
            // reporting is enabled, and dropped without enqueuing.
            boolean valid = !TextUtils.isEmpty(downloadRequest.path) &&
                    !TextUtils.isEmpty(downloadRequest.tag) &&
                    !TextUtils.isEmpty(downloadRequest.getKey());

            if (!valid) {
                String message = StringDecoder.decode("");
                if (DownloadReporter.enabled) {
                    DownloadReporter.reportInvalidRequest(StringDecoder.decode(""), message);
                }
                return;
            }

            ConcurrentHashMap<String, DownloadTask2> tasks = DownloadRegistry.tasks;
            DownloadTask2 task = tasks.get(downloadRequest.getKey());
            // Only the first request for a key creates and registers a task. Later calls with the
            // same key enqueue their wrapper on the existing task.
            if (null == task) {
                task = new DownloadTask2(context, downloadRequest);
                tasks.put(downloadRequest.getKey(), task);
                DownloadReporter.reportTask(StringDecoder.decode(""), StringDecoder.decode(""), downloadRequest.maxSize, downloadRequest.getKey());
            }

            task.enqueue(wrapper);
            // This report runs on every accepted call, whether the task was new or reused.
            DownloadReporter.reportTask(StringDecoder.decode(""), StringDecoder.decode(""), downloadRequest.maxSize, downloadRequest.getKey());
        }
    }
}
