/*
 * Turns download lifecycle callbacks into status-bar notifications for a download task: start
 * (icon prefetch), progress, stopped, completed, install-ready and installed. Each show method
 * builds a custom progress or completed view, picks an icon from the cached app-icon file or a
 * bundled drawable, and fills in name, status, size and percent. It then wraps the view in a
 * notification and queues it on one static main-looper handler keyed by task id. The handler
 * throttles updates per id and posts them on a silent channel. The completed step stores the
 * task's DownloadParams in DownloadCache so the later install and installed calls can look them up
 * by file path or package name.
 */
package com.kwad.sdk.core.download.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ksad.download.DownloadDirProvider;
import com.ksad.download.DownloadNotificationListener;
import com.ksad.download.DownloadTask;
import com.ksad.download.DownloadTaskManager;
import com.ksad.download.MainLaunchCoroutine;
import com.kwad.sdk.KsAdSDKImpl;
import com.kwad.sdk.api.core.ICompletedRemoteView;
import com.kwad.sdk.api.core.IProgressRemoteView;
import com.kwad.sdk.api.core.RemoteViewBuilder;
import com.kwad.sdk.api.push.KsNotificationCompat;
import com.kwad.sdk.core.DownloadCache;
import com.kwad.sdk.core.crashreport.CrashReportHelper;
import com.kwad.sdk.core.log.Logger;
import com.kwad.sdk.core.diskcache.cachemanager.CacheManager;
import com.kwad.sdk.core.download.DownloadParams;
import com.kwad.sdk.core.download.DownloadStatusManager;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.kwad.sdk.utils.ResourceUtil;

import app.crypto2.StringDecoder;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Every show method gives up without posting when no context is available or when setting the icon
 * throws.
 */
public class DownloadNotifier implements DownloadNotificationListener {
    /**
     * Shared by all instances and keyed by either a drawable resource name or an absolute file
     * path, so one map serves both icon sources. Values are weak references, so a bitmap may be
     * collected at any time and is then decoded again on the next lookup.
     */
    private static HashMap<String, WeakReference<Bitmap>> bitmapCache = new HashMap<>();
    /**
     * Static so every notifier instance feeds one queue. Message fields: what is the task or
     * notification id, arg1 == 1 skips throttling, arg2 == 1 cancels the old notification first,
     * arg2 == 2 marks an install-stage notification, and obj is the Notification to post.
     */
    private static final Handler handler = new NotificationHandler();

    /**
     * 当资源文件不存在时，可以用sdk自带的资源来填充
     */
    private Bitmap loadResourceIcon(Context context, String resName) {
        Bitmap bitmap = null;
        // A cache hit only counts if the weak reference still holds a live bitmap.
        WeakReference<Bitmap> reference = bitmapCache.get(resName);
        if (reference != null) {
            bitmap = reference.get();
        }

        // Decodes again when the entry is missing, was collected, or was recycled elsewhere. If
        // decoding yields null, the cached reference holds null and the next call retries.
        if (bitmap == null || bitmap.isRecycled()) {
            Resources resources = ResourceUtil.getResources(context);
            int resId = ResourceUtil.getDrawableId(context, resName);
            bitmap = BitmapFactory.decodeResource(resources, resId);
            bitmapCache.put(resName, new WeakReference<>(bitmap));
        }
        return bitmap;
    }

    /**
     * 格式化文件大小
     */
    @SuppressLint("DefaultLocale")
    private static String formatSize(long bytes) {
        // Divides by 1000 twice, giving decimal megabytes: 2,500,000 bytes becomes 2.5 before it
        // is formatted with the runtime-decoded pattern.
        return String.format(StringDecoder.decode(""),
                ((float) bytes / 1000) / 1000);
    }

    /**
     * Public entry point the handler uses once a message survives throttling.
     */
    public static void notifyNotification(final int id, Notification notification) {
        postNotification(id, notification);
    }

    /**
     * 从资源文件中去取完成通知的图标
     */
    private boolean setCompletedIconFromResource(Context context, ICompletedRemoteView remoteViews,
                                                 String fileName) {
        // Returns false instead of throwing when loading or setting the icon fails. Callers use
        // that to drop the whole notification.
        boolean result = true;
        try {
            Bitmap bitmap = loadResourceIcon(context, fileName);
            remoteViews.setIcon(bitmap);
        } catch (Exception e) {
            Logger.printStackTrace(e);
            CrashReportHelper.reportException(e);
            result = false;
        }
        return result;
    }

    /**
     * 从资源文件中去取正在下载通知的图标
     */
    private boolean setProgressIconFromResource(Context context, IProgressRemoteView remoteViews,
                                                String fileName) {
        // Same as the completed-view variant, but for the progress layout.
        boolean result = true;
        try {
            Bitmap bitmap = loadResourceIcon(context, fileName);
            remoteViews.setIcon(bitmap);
        } catch (Exception e) {
            Logger.printStackTrace(e);
            CrashReportHelper.reportException(e);
            result = false;
        }
        return result;
    }

    /**
     * 设置完成提示栏图标
     */
    private boolean setCompletedIconFromFile(ICompletedRemoteView remoteViews, File file) {
        // Exceptions from decoding or from the view are logged, reported and turned into false.
        boolean result = true;
        try {
            Bitmap bitmap = loadFileIcon(file);
            remoteViews.setIcon(bitmap);
        } catch (Exception e) {
            Logger.printStackTrace(e);
            CrashReportHelper.reportException(e);
            result = false;
        }
        return result;
    }

    /**
     * 设置正在下载提示栏图标
     */
    private boolean setProgressIconFromFile(IProgressRemoteView remoteViews, File file) {
        // Used by the progress and stopped notifications when the app icon was already cached to
        // disk.
        boolean result = true;
        try {
            Bitmap bitmap = loadFileIcon(file);
            remoteViews.setIcon(bitmap);
        } catch (Exception e) {
            Logger.printStackTrace(e);
            CrashReportHelper.reportException(e);
            result = false;
        }
        return result;
    }

    /**
     * 从文件中加载通知图标，并按文件路径缓存
     */
    private Bitmap loadFileIcon(File cacheFile) {
        Bitmap bitmap = null;
        // The absolute path is the cache key, so the same file always maps to one entry however it
        // was reached.
        String key = cacheFile.getAbsolutePath();
        WeakReference<Bitmap> reference = bitmapCache.get(key);
        if (reference != null) {
            bitmap = reference.get();
        }
        // BitmapFactory.decodeFile returns null for an unreadable file. That null is cached as an
        // empty reference, so it is retried on the next call.
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = BitmapFactory.decodeFile(key);
            bitmapCache.put(key, new WeakReference<>(bitmap));
        }
        return bitmap;
    }

    /*
      notification 静默化
     */
    private static void postNotification(final int id, Notification notification) {
        // Without a context nothing is posted and the message is silently dropped.
        Context context = KsAdSDKImpl.get().getContext();
        if (context == null) {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(StringDecoder.decode(""));
        try {
            // On Android O and later a channel must exist before notify. Creating a channel whose
            // id already exists does not reset it, so doing this on every post is harmless.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(StringDecoder.decode(""), StringDecoder.decode(""),
                        NotificationManager.IMPORTANCE_DEFAULT);
                // Lights, vibration, sound and badge are all turned off so frequent download
                // updates stay quiet.
                channel.enableLights(false);
                channel.enableVibration(false);
                channel.setSound(null, null);
                channel.setShowBadge(false);
                nm.createNotificationChannel(channel);
            }
            // Any failure from channel creation or notify is only logged, so one bad post does not
            // stop the handler.
            nm.notify(id, notification);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    @Override
    public void cancelNotification(int id) {
        // Cancels straight away rather than going through the handler, so queued messages for this
        // id are not removed here.
        Context context = KsAdSDKImpl.get().getContext();
        if (context == null) {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(StringDecoder.decode(""));
        nm.cancel(id);
    }

    /**
     * 预先缓存应用图标
     */
    @Override
    public void onDownloadStart(DownloadTask task) {
        // Only a DownloadParams tag carries an icon URL; other tags skip the prefetch.
        Object object = task.getTag();
        if (object instanceof DownloadParams) {
            DownloadParams downloadParams = (DownloadParams) object;
            String appIcon = downloadParams.mAppIcon;
            if (!TextUtils.isEmpty(appIcon)) {
                File file = CacheManager.getInstance().getCacheFile(appIcon);
                // Starts an async download of the icon only when it is not yet on disk, so the
                // later progress and completed notifications can use the file instead of the
                // bundled drawable.
                if (file == null || !file.exists()) {
                    CacheManager.getInstance().cacheAsync(appIcon);
                }
            }
        }
    }

    /**
     * 设置下载进度提示栏
     */
    @Override
    public void showProgressNotification(DownloadTask task, boolean isAutoPause) {
        // Called repeatedly as bytes arrive; throttling happens later in the handler, not here.
        Context context = KsAdSDKImpl.get().getContext();
        if (context == null) {
            return;
        }
        IProgressRemoteView remoteViews = RemoteViewBuilder.createProgressView(context);
        Object attachment = task.getTag();
        boolean iconResult = true;

        // Without DownloadParams the view gets the bundled icon and no app name.
        if (attachment instanceof DownloadParams) {
            DownloadParams downloadParams = (DownloadParams) attachment;
            // 如果存在缓存中的图标，那么就优先考虑缓存中的文件
            File cacheFile = CacheManager.getInstance().getCacheFile(downloadParams.mAppIcon);
            if (cacheFile != null && cacheFile.exists()) {
                iconResult = setProgressIconFromFile(remoteViews, cacheFile);
            } else {
                iconResult = setProgressIconFromResource(context, remoteViews, StringDecoder.decode(""));
            }
            remoteViews.setName(downloadParams.mAppName);
        } else {
            iconResult = setProgressIconFromResource(context, remoteViews, StringDecoder.decode(""));
        }
        // The whole update is abandoned if no icon could be set.
        if (!iconResult) {
            Logger.e(StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }

        remoteViews.setStatus(StringDecoder.decode(""));
        // Shows "done / total" in decimal megabytes, with a decoded separator string between them.
        remoteViews.setSize(formatSize(task.getSmallFileSoFarBytes()) + StringDecoder.decode("") +
                formatSize(task.getSmallFileTotalBytes()));
        // The multiply happens in float. Example: 3,000,000 of 12,000,000 bytes gives 300,000,000
        // / 12,000,000 = 25.
        final int percent = (int) ((float) task.getSmallFileSoFarBytes() * 100 / task.getSmallFileTotalBytes());
        remoteViews.setPercentNum(StringDecoder.decode("") + percent + StringDecoder.decode(""));
        remoteViews.setProgress(100, percent, false);

        KsNotificationCompat.Builder builder = new KsNotificationCompat.Builder(context, StringDecoder.decode(""));
        builder.setContent(remoteViews.build())
                .setWhen(System.currentTimeMillis())
                .setOngoing(true)
                // 设置此标志后，该通知就不会在通知栏通知栏上面闪烁
                .setOnlyAlertOnce(true)
                .setPriority(-1)
                .setSmallIcon(ResourceUtil.getDrawableId(context, StringDecoder.decode("")));
        // Drops any still-queued update for this task so only the newest state waits in the queue.
        handler.removeMessages(task.getId());
        // An auto-pause update is forced past the 110 ms throttle. A completed task sets arg2 to
        // 1, so the handler cancels the old notification before posting.
        handler.obtainMessage(task.getId(), isAutoPause ? 1 : 0, task.isCompleted() ? 1 : 0, builder.build())
                .sendToTarget();
    }

    /**
     * 设置安装提示栏为可点击打开
     */
    @Override
    public void showInstallNotification(File file) {
        Context context = KsAdSDKImpl.get().getContext();
        // Params were stored under the target file path by showCompletedNotification.
        DownloadParams downloadParams = DownloadCache.getInstance().getParams(file.getAbsolutePath());
        // The entry is removed before the null checks, so it is consumed even when no notification
        // gets posted.
        DownloadCache.getInstance().removeParams(file.getAbsolutePath());
        if (context == null || downloadParams == null) {
            return;
        }
        AdTemplate adTemplate = DownloadCache.getInstance().getAdTemplate(downloadParams.mDownloadid);
        // Records the install source on the matching ad template and tells status listeners,
        // independent of whether the notification succeeds.
        if (adTemplate != null) {
            adTemplate.installFrom = StringDecoder.decode("");
            DownloadStatusManager.getInstance().notifyStatusChanged(adTemplate);
        }
        ICompletedRemoteView remoteViews = RemoteViewBuilder.createCompletedView(context);
        boolean iconResult = true;
        // An empty icon URL goes straight to the bundled drawable and leaves the name unset.
        if (!TextUtils.isEmpty(downloadParams.mAppIcon)) {
            // 如果存在缓存中的图标，那么就优先考虑缓存中的文件
            File cacheFile = CacheManager.getInstance().getCacheFile(downloadParams.mAppIcon);
            if (cacheFile != null && cacheFile.exists()) {
                iconResult = setCompletedIconFromFile(remoteViews, cacheFile);
            } else {
                iconResult = setCompletedIconFromResource(context, remoteViews, StringDecoder.decode(""));
            }
            remoteViews.setName(downloadParams.mAppName);
        } else {
            iconResult = setCompletedIconFromResource(context, remoteViews, StringDecoder.decode(""));
        }
        if (!iconResult) {
            Logger.e(StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }

        remoteViews.setStatus(StringDecoder.decode(""));
        remoteViews.setSize(formatSize(downloadParams.mAppSize));
        remoteViews.setInstallText(StringDecoder.decode(""));
        KsNotificationCompat.Builder builder = new KsNotificationCompat.Builder(context, StringDecoder.decode(""));
        // Not ongoing and not auto-cancelled, so the entry stays after a tap. The content intent
        // is built from the downloaded file and task id.
        builder.setContent(remoteViews.build())
                .setWhen(System.currentTimeMillis())
                .setOngoing(false)
                .setAutoCancel(false)
                // 下载完成仅提示一次
                .setOnlyAlertOnce(true)
                .setPriority(-1)
                .setContentIntent(MainLaunchCoroutine.createInstallIntent(file,
                        downloadParams.mTaskId))
                .setSmallIcon(ResourceUtil.getDrawableId(context, StringDecoder.decode("")));

        // completed
        handler.removeMessages(downloadParams.mTaskId);
        // arg2 = 2 tells the handler to post even when the task manager no longer knows this id,
        // which is expected once the download is finished.
        handler.obtainMessage(downloadParams.mTaskId, 1, 2, builder.build())
                .sendToTarget();
    }

    /**
     * 设置安装提示栏为可点击打开
     */
    @Override
    public void showInstalledNotification(String savePath) {
        Context context = KsAdSDKImpl.get().getContext();
        // savePath must match a key stored by showCompletedNotification, either the target file
        // path or the package name.
        DownloadParams downloadParams = DownloadCache.getInstance().getParams(savePath);
        DownloadCache.getInstance().removeParams(savePath);
        if (context == null || downloadParams == null) {
            return;
        }
        String fileStoreName = downloadParams.filePath;
        // Also removes the entry under the file path, so neither key stays behind after
        // installation.
        DownloadCache.getInstance().removeParams(fileStoreName);
        ICompletedRemoteView remoteViews = RemoteViewBuilder.createCompletedView(context);
        boolean iconResult = true;
        if (!TextUtils.isEmpty(downloadParams.mAppIcon)) {
            // 如果存在缓存中的图标，那么就优先考虑缓存中的文件
            File cacheFile = CacheManager.getInstance().getCacheFile(downloadParams.mAppIcon);
            if (cacheFile != null && cacheFile.exists()) {
                iconResult = setCompletedIconFromFile(remoteViews, cacheFile);
            } else {
                iconResult = setCompletedIconFromResource(context, remoteViews, StringDecoder.decode(""));
            }
            remoteViews.setName(downloadParams.mAppName);
        } else {
            iconResult = setCompletedIconFromResource(context, remoteViews, StringDecoder.decode(""));
        }
        if (!iconResult) {
            Logger.e(StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }

        remoteViews.setStatus(StringDecoder.decode(""));
        remoteViews.setSize(formatSize(downloadParams.mAppSize));
        remoteViews.setInstallText(StringDecoder.decode(""));
        KsNotificationCompat.Builder builder = new KsNotificationCompat.Builder(context, StringDecoder.decode(""));
        // Unlike the install-ready notification this one auto-cancels, and tapping it launches the
        // installed package.
        builder.setContent(remoteViews.build())
                .setWhen(System.currentTimeMillis())
                .setOngoing(false)
                .setAutoCancel(true)
                // 下载完成仅提示一次
                .setOnlyAlertOnce(true)
                .setPriority(-1)
                .setContentIntent(MainLaunchCoroutine.createLaunchIntent(
                        downloadParams.mPkgname, downloadParams.mTaskId))
                .setSmallIcon(ResourceUtil.getDrawableId(context, StringDecoder.decode("")));
        // Forced and marked install-stage like the install-ready notification, so it replaces that
        // notification under the same task id without throttling.
        handler.removeMessages(downloadParams.mTaskId);
        handler.obtainMessage(downloadParams.mTaskId, 1, 2, builder.build())
                .sendToTarget();
    }

    @Override
    public void showStoppedNotification(DownloadTask task) {
        Context context = KsAdSDKImpl.get().getContext();
        if (context == null) {
            return;
        }
        IProgressRemoteView remoteViews = RemoteViewBuilder.createProgressView(context);
        boolean iconResult = true;
        Object attachment = task.getTag();
        if (attachment instanceof DownloadParams) {
            DownloadParams downloadParams = (DownloadParams) attachment;
            // 如果存在缓存中的图标，那么就优先考虑缓存中的文件
            File cacheFile = CacheManager.getInstance().getCacheFile(downloadParams.mAppIcon);
            if (cacheFile != null && cacheFile.exists()) {
                iconResult = setProgressIconFromFile(remoteViews, cacheFile);
            } else {
                iconResult = setProgressIconFromResource(context, remoteViews, StringDecoder.decode(""));
            }
            remoteViews.setName(downloadParams.mAppName);
        } else {
            iconResult = setProgressIconFromResource(context, remoteViews, StringDecoder.decode(""));
        }
        if (!iconResult) {
            Logger.e(StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }

        // Progress figures are shown only when both byte counts are positive. Otherwise only a
        // status line is set, which also avoids dividing by a zero total.
        if (task.getSmallFileSoFarBytes() > 0 && task.getSmallFileTotalBytes() > 0) {
            remoteViews.setStatus(StringDecoder.decode(""));
            remoteViews.setSize(formatSize(task.getSmallFileSoFarBytes()) + StringDecoder.decode("") +
                    formatSize(task.getSmallFileTotalBytes()));
            // Same percent formula as the progress notification, for example 6,000,000 of
            // 8,000,000 gives 75.
            final int percent = (int) ((float) task.getSmallFileSoFarBytes() * 100 / task.getSmallFileTotalBytes());
            remoteViews.setPercentNum(StringDecoder.decode("") + percent + StringDecoder.decode(""));
            remoteViews.setProgress(100, percent, false);
        } else {
            remoteViews.setStatus(StringDecoder.decode(""));
        }

        KsNotificationCompat.Builder builder = new KsNotificationCompat.Builder(context, StringDecoder.decode(""));
        builder.setContent(remoteViews.build())
                .setWhen(System.currentTimeMillis())
                .setOngoing(false)
                // 设置此标志后，该通知就不会在通知栏通知栏上面闪烁
                .setOnlyAlertOnce(true)
                .setPriority(-1)
                .setSmallIcon(ResourceUtil.getDrawableId(context, StringDecoder.decode("")));
        handler.removeMessages(task.getId());
        // arg1 is always 1 here, so a stop is shown at once instead of waiting behind the
        // throttle.
        handler.obtainMessage(task.getId(), 1, task.isCompleted() ? 1 : 0, builder.build())
                .sendToTarget();
    }

    /**
     * 设置下载完成提示栏
     */
    @Override
    public void showCompletedNotification(DownloadTask task) {
        Context context = KsAdSDKImpl.get().getContext();
        if (context == null) {
            return;
        }
        ICompletedRemoteView remoteViews = RemoteViewBuilder.createCompletedView(context);
        boolean iconResult;
        DownloadParams downloadParams;
        Object attachment = task.getTag();
        // With a DownloadParams tag the same object is updated and cached. Otherwise a fresh one
        // is made, so later lookups still find size, id and path.
        if (attachment instanceof DownloadParams) {
            downloadParams = (DownloadParams) attachment;
            // 如果存在缓存中的图标，那么就优先考虑缓存中的文件
            File cacheFile = CacheManager.getInstance().getCacheFile(downloadParams.mAppIcon);
            if (cacheFile != null && cacheFile.exists()) {
                iconResult = setCompletedIconFromFile(remoteViews, cacheFile);
            } else {
                iconResult = setCompletedIconFromResource(context, remoteViews, StringDecoder.decode(""));
            }
            remoteViews.setName(downloadParams.mAppName);
        } else {
            iconResult = setCompletedIconFromResource(context, remoteViews, StringDecoder.decode(""));
            // This fresh object has only the fields set below, so no app name or icon URL is
            // available later.
            downloadParams = new DownloadParams();
        }
        if (!iconResult) {
            Logger.e(StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }
        remoteViews.setStatus(StringDecoder.decode(""));

        // Size, task id and file path are copied from the task because the install and installed
        // notifications read them back from the cache.
        downloadParams.mAppSize = task.getSmallFileTotalBytes();
        downloadParams.mTaskId = task.getId();
        downloadParams.filePath = task.getTargetFilePath();
        // Stored under both the target file path and the package name so either later callback can
        // find the same params.
        DownloadCache.getInstance().putParams(task.getTargetFilePath(), downloadParams);
        DownloadCache.getInstance().putParams(downloadParams.mPkgname, downloadParams);
        remoteViews.setSize(formatSize(task.getSmallFileTotalBytes()));
        remoteViews.setInstallText(StringDecoder.decode(""));

        KsNotificationCompat.Builder builder = new KsNotificationCompat.Builder(context, StringDecoder.decode(""));
        builder.setContent(remoteViews.build())
                .setWhen(System.currentTimeMillis())
                .setOngoing(false)
                .setAutoCancel(false)
                // 下载完成仅提示一次
                .setOnlyAlertOnce(true)
                .setPriority(-1)
                .setContentIntent(MainLaunchCoroutine.createTaskIntent(task))
                .setSmallIcon(ResourceUtil.getDrawableId(context, StringDecoder.decode("")));

        // completed
        handler.removeMessages(task.getId());
        // Forced, with cancel-first, so the finished state replaces the progress notification at
        // once.
        handler.obtainMessage(task.getId(), 1, 1, builder.build())
                .sendToTarget();
    }

    /**
     * Runs on the main looper, so all posting, cancelling and throttle bookkeeping happens on one
     * thread.
     */
    public static class NotificationHandler extends Handler {
        /**
         * Last post time in milliseconds per notification id, used for the 110 ms throttle.
         * Entries are never removed.
         */
        private final SparseArray<Long> lastPostTimes;

        public NotificationHandler() {
            super(Looper.getMainLooper());
            this.lastPostTimes = new SparseArray<>();
        }

        @Override
        public void handleMessage(Message msg) {
            // arg2 holds 1 for cancel-first and 2 for install-stage, so the two flags never both
            // hold.
            boolean force = msg.arg1 == 1;
            boolean cancelFirst = msg.arg2 == 1;
            boolean isCompleted = msg.arg2 == 2;
            Long last = lastPostTimes.get(msg.what);
            NotificationManager nm = (NotificationManager) DownloadDirProvider.getContext().getSystemService(StringDecoder.decode(""));
            if (nm == null) {
                return;
            }

            // A progress or stopped message for a task the manager no longer has clears its queue
            // and removes its notification rather than posting.
            if (DownloadTaskManager.getInstance().getTask(msg.what) == null && !isCompleted) {
                removeMessages(msg.what);
                nm.cancel(msg.what);
                return;
            }

            // 同一通知 110ms 内最多刷新一次，非强制刷新时延后发送
            if (!force && last != null && System.currentTimeMillis() - last < 110) {
                // Requeues a copy, because the original message is recycled after handleMessage
                // returns. Example: last post at 1000, now 1050, delay is 1000 + 110 - 1050 = 60
                // ms.
                sendMessageDelayed(Message.obtain(msg), last + 110 - System.currentTimeMillis());
            } else {
                // Cancelling before notifying drops the old ongoing notification so the new one is
                // posted in its place.
                if (cancelFirst) {
                    nm.cancel(msg.what);
                }
                DownloadNotifier.notifyNotification(msg.what, (Notification) msg.obj);
                // The time is recorded only on an actual post, so a delayed copy is measured
                // against the last real post.
                lastPostTimes.put(msg.what, System.currentTimeMillis());
            }
        }
    }

}
