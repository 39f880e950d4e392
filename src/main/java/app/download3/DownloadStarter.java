/*
 * Entry point of the download module, held as a lazily created singleton. enqueueDownload turns a
 * DownloadRequest into a DownloadChunk builder. It infers the file name, picks the directory,
 * derives a task id, binds settings JSON and wires listeners, then hands the builder to
 * beginDownload. beginDownload builds the DownloadInfo, picks one of the two controllers from
 * TaskRegistry and moves task data when the mode recorded for the id changes, then starts or
 * defers the task. findCompletedDownload searches several directories and then existing tasks.
 * handleDownloadAction maps a status code to resume, install, cancel or pause.
 */
package app.download3;

import app.download2.TaskStateListener;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.ss.android.socialbase.appdownloader.DownloadReceiver;

import app.core.DownloadTaskManager;
import app.crypto2.StringDecoder;
import app.download.callback.ControllerRegistry;
import app.download.callback.DownloadController;
import app.download.callback.DownloadFacade;
import app.download.callback.DownloadManager;
import app.download.callback.DownloadManager2;
import app.download.callback.DownloadTaskRunnable;
import app.download.exception.DownloadException;
import app.download.file2.DownloadUtils;
import app.download.segment.DownloadChunk;
import app.download.segment.DownloadInfo;
import app.download.segment.DownloadSegment;
import app.download.segment.ResourceKey;
import app.download.segment.TaskWatcher;
import app.ipc.service.DownloadEngine;
import app.ipc.service.DownloadListener2;
import app.ipc.service.DownloadMonitor;
import app.ipc.service.LegacyDownloadListener;
import app.ipc.service.TaskInterceptor;
import app.log.Logger;
import download.listener.DownloadNotificationListener;
import download.listener.IconCache;
import download.network.TaskRegistry;
import download.settings.DownloadSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONObject;

// 下载模块的开始入口

public class DownloadStarter {

    /**
     * Declared volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    public static volatile DownloadStarter instance = null;
    public static final String logTag = "";
    public DownloadReceiver downloadReceiver;
    public DownloadTaskManager taskManager;

    public DownloadActionCallback actionCallback;
    public DownloadStartListener startListener;
    public TaskStateListener errorCallback;

    /**
     * Called by the error listener built in enqueueDownload with the failing info, exception and
     * error code. When this field is null, errors are not forwarded.
     */
    public DownloadResultCallback onDownloadResult;
    public DownloadMonitor downloadMonitor;
    public DownloadEngine downloadEngine;
    public app.download2.DownloadCallback listener;
    public DownloadStateCallback stateCallback;

    /**
     * 获取下载信息
     */
    public DownloadInfo findCompletedDownload(Context context, String packageName) {
        // An empty package name or a null context returns null before any lookup.
        if (TextUtils.isEmpty(packageName)) return null;
        if (context == null) return null;
        DownloadInfo downloadInfo = null;
        try {
            // Search order is the directory the facade resolves for its name, then the
            // app-specific external Downloads directory, then the public Downloads directory, then
            // the internal files directory. The first match wins.
            DownloadFacade downloadFacade = DownloadManager.getInstance(DownloadManager2.getAppContext());
            File externalOld = downloadFacade.ensureDirectory(downloadFacade.name, true);
            downloadInfo = findDownloadInDir(context, packageName, externalOld);
            if (downloadInfo == null) {
                downloadInfo = findDownloadInDir(context, packageName, context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS));
            }
            if (downloadInfo == null) {
                downloadInfo = findDownloadInDir(context, packageName, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
            }
            if (downloadInfo == null) {
                downloadInfo = findDownloadInDir(context, packageName, context.getFilesDir());
            }

            // The fallback scan of existing tasks runs only when this global setting is true; it
            // defaults to false.
            boolean reuseEnabled = DownloadSettings.EMPTY.getBoolean(StringDecoder.decode(""), false);
            if (downloadInfo == null && reuseEnabled) {
                downloadInfo = findReusableTask(context, packageName);
            }
        } catch (Throwable throwable) {
            // Any failure, including one from the directory calls, is logged and turns into null
            // instead of propagating.
            Logger.debug(logTag, String.format(StringDecoder.decode(""), throwable.getMessage()));
            return null;
        }
        return downloadInfo;
    }

    /**
     * Returns null for a null directory or an empty package name. Otherwise it queries
     * getTaskByUrl with the package name and the directory's absolute path.
     */
    public final DownloadInfo findDownloadInDir(Context context, String packageName, File dir) {
        if (TextUtils.isEmpty(packageName) || dir == null) return null;
        return DownloadManager.getInstance(context).getTaskByUrl(packageName, dir.getAbsolutePath());
    }

    /**
     * Returns the task id, or 0 when the context or URL is missing, when no directory or file name
     * is available, or when any step throws.
     */
    public int enqueueDownload(DownloadRequest request) {
        if (request.appContext == null) return 0;
        try {
            // Headers are rebuilt first: entries with an empty key or value are dropped, and a
            // default header is appended if its key is absent.
            List<ResourceKey> requestHeaders = buildRequestHeaders(request.headers);

            String url = request.url;
            if (TextUtils.isEmpty(url)) return 0;

            // appendExt is passed both to file name inference below and to beginDownload, which
            // stores it on the task.
            boolean appendExt = false;
            if (request.notifyMode == 0) {
                appendExt = true;
            }

            String fileName = request.fileName;
            // This local starts as the request title and falls back to the file name. It becomes
            // the builder's alias and is passed to the notification listener.
            String packageName = request.title;
            if(TextUtils.isEmpty(fileName)) {
                fileName = InstallHelper.getFileNameFromUrl(url, packageName, request.userAgent, appendExt);
            }
            // Names longer than 255 characters keep only their last 255, so the tail where an
            // extension sits survives. For example, a 300-character name loses its first 45
            // characters.
            if (fileName.length() > 255){
                fileName = fileName.substring(fileName.length()-255);
            }
            if (TextUtils.isEmpty(packageName)) {
                packageName = fileName;
            }
            // Despite its name, finalFileName holds the user-agent sent with the task. It is
            // replaced by a decoded constant when the file name ends with a decoded suffix and the
            // request's user-agent fails InstallHelper.isTrueString.
            String finalFileName = request.userAgent;
            if (fileName.endsWith(StringDecoder.decode("")) && !InstallHelper.isTrueString(request.userAgent)) {
                finalFileName = StringDecoder.decode("");
            }
            String path = request.saveDir;
            // When saveDir is empty, the directory falls back to DownloadUtils' default.
            if (TextUtils.isEmpty(path)) path = DownloadUtils.getDefaultDownloadDir();
            int code=0;
            if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(fileName)) {
                // The task id is computed from the URL and save directory, and this is the value
                // returned to the caller.
                code = DownloadManager2.computeTaskId(url, path);
                // If this per-request setting is on and a task with this id already exists, that
                // task's stored memory string replaces request.extras. If the string does not
                // parse as JSON, the original extras stay.
                if(DownloadSettings.getForJson(request.extras).getBoolean(StringDecoder.decode(""), false)){
                    DownloadInfo exist = DownloadManager.getInstance(DownloadManager2.getAppContext()).getTask(code);
                    if(exist != null) {
                        try {
                            request.extras = new JSONObject(exist.getMemoryString());
                        } catch (Throwable e) {
                        }
                    }
                }
                // Extras are bound to this task id before the per-task settings are read through
                // getInstance(code) below.
                DownloadSettings.bindJson(code, request.extras);
                boolean isPending = request.isPending;
                // The request is forced into pending state only when all four hold: the per-task
                // setting (default 1) equals 1, the caller did not already ask for pending, the
                // target file exists in the directory, and the manager knows no task with this id.
                if (DownloadSettings.getInstance(code).getInt(StringDecoder.decode(""), 1) == 1 && !isPending && DownloadUtils.fileExists(path, fileName) && DownloadManager.getInstance(request.appContext).getTask(code) == null) {
                    isPending = true;
                }
                DownloadNotificationListener cacheListener = null;

                // The notification listener is created only if either visibility flag is set.
                // Otherwise it stays null and is skipped when cache listeners are registered
                // below.
                if (request.isNotificationVisible || request.isShowInstall) {
                    cacheListener = new DownloadNotificationListener(request.appContext, code, packageName, path, fileName, request.jsonParams);
                }
                // The anonymous listener reads onDownloadResult when an error arrives, not when
                // the listener is created, so a callback assigned later still receives errors.
                LegacyDownloadListener listener = new LegacyDownloadListener() {
                    @Override
                    public void onErrorWithCode(DownloadInfo downloadInfo, DownloadException baseException, int errorCode) {
                        if (onDownloadResult != null) {
                            onDownloadResult.onDownloadResult(downloadInfo, baseException, errorCode);
                        }
                    }
                };
                // 加入全局拦截器
                if (!DownloadManager2.pendingInterceptors.isEmpty()) {
                    // Global interceptors go through addListener, so any the caller already added
                    // are not duplicated.
                    for (TaskInterceptor taskInterceptor : DownloadManager2.pendingInterceptors) {
                        request.addListener(taskInterceptor);
                    }
                }
                // 绑定自定义参数
                String jsonParams = request.jsonParams;
                // The caller's JSON is parsed, two boolean flags are set under decoded keys (the
                // second mirrors isShowInstall), and the result is serialized again. If the input
                // is not valid JSON, the original string is passed on unchanged.
                try {
                    JSONObject jsonObject;
                    if (!TextUtils.isEmpty(jsonParams)) {
                        jsonObject = new JSONObject(jsonParams);
                    } else {
                        jsonObject = new JSONObject();
                    }
                    jsonObject.put(StringDecoder.decode(""), true);
                    jsonObject.put(StringDecoder.decode(""), request.isShowInstall);
                    jsonParams = jsonObject.toString();
                } catch (Throwable e) {
                }
                boolean canShowNotification = request.isNotificationVisible || request.isShowInstall;
                // Icon preloading from backupUrl starts only when a notification can show and the
                // per-task setting is at least 1 (default 0).
                if (canShowNotification && DownloadSettings.getInstance(code).getInt(StringDecoder.decode(""), 0) >= 1) {
                    IconCache.getInstance().loadIconAsync(code, request.backupUrl);
                }
                DownloadManager.getInstance(request.appContext);
                // From here, request fields are copied onto the builder and its infoBuilder, and
                // several handler fields are explicitly set to null.
                DownloadChunk builder = new DownloadChunk();
                DownloadInfo.Builder infoBuilder = builder.infoBuilder;
                infoBuilder.url = url;
                infoBuilder.segmentUrls = request.urls;
                infoBuilder.fileName = fileName;
                infoBuilder.alias = packageName;
                infoBuilder.directory = path;
                infoBuilder.isForceNotify = request.isForceNotify;
                infoBuilder.threadInfos = requestHeaders;
                builder.legacyListener = listener;
                infoBuilder.maxThreads = request.maxRetries;
                infoBuilder.threadCount = request.threadCount;
                infoBuilder.isNotificationVisible = canShowNotification;
                infoBuilder.extraJson = jsonParams;
                infoBuilder.userAgent = finalFileName;
                infoBuilder.progressThreshold = request.progressThreshold;
                infoBuilder.maxSegments = request.retryCount;
                DownloadListener2 dataListener = request.dataListener;
                if (dataListener != null) {
                    // Listeners are registered under their own hashCode as the key.
                    builder.putListener(dataListener.hashCode(), dataListener);
                }
                if (cacheListener != null) {
                    builder.putCacheListener(cacheListener.hashCode(), cacheListener);
                }
                builder.notifyListener = null;
                infoBuilder = builder.infoBuilder;
                // Uses the possibly upgraded local isPending computed above, not
                // request.isPending.
                infoBuilder.isPending = isPending;
                infoBuilder.isResumeSupported = request.isResumeSupported;
                infoBuilder.wifiOnly = request.isWifiOnly;
                builder.watcher = null;
                builder.chunkHandler = null;
                infoBuilder.isInstallSilent = request.isInstallSilent;
                infoBuilder.md5 = request.md5;
                infoBuilder.eTag = request.eTag;
                infoBuilder.expectedSize = request.expectedSize;
                infoBuilder.isReplaceEnabled = request.isReplaceEnabled;
                infoBuilder.mimeType = request.mimeType;
                infoBuilder.isParallel = request.isParallel;
                infoBuilder.isAutoInstall = request.isAutoInstall;
                infoBuilder.deleteOnFail = request.deleteOnFail;
                infoBuilder.allowMobileData = request.allowMobileData;
                infoBuilder.downloadPolicy = request.downloadPolicy;
                builder.errorReporter = null;
                builder.monitorDepend = null;
                infoBuilder.isAutoOpen = request.isAutoOpen;
                builder.interceptor = request.interceptor;
                builder.notifyCallback = request.notifyCallback;
                infoBuilder.showNotification = request.showNotification;
                builder.spaceHandler = null;
                infoBuilder.extras = request.extras;
                infoBuilder.backupUrl = request.backupUrl;
                infoBuilder.isDeleteTemp = request.isDeleteTemp;
                infoBuilder.cacheKey = request.cacheKey;
                infoBuilder.customData = null;
                int priority = request.priority;
                infoBuilder = builder.infoBuilder;
                infoBuilder.priority = priority;
                // The start offset is reset to 0. beginDownload attaches a TaskWatcher only when
                // the built info has a positive start offset.
                infoBuilder.startOffset = 0L;
                infoBuilder.allowResume = request.allowResume;
                infoBuilder.isAllowRetry = request.isAllowRetry;
                // Every interceptor on the request, including the global ones added above, is
                // registered on the builder.
                if (!request.listeners.isEmpty()) {
                    List<TaskInterceptor> taskInterceptors = request.listeners;
                    if (taskInterceptors != null && !taskInterceptors.isEmpty()) {
                        for (TaskInterceptor taskInterceptor : taskInterceptors) {
                            builder.addInterceptor(taskInterceptor);
                        }
                    }
                }
                Logger.debug(logTag, StringDecoder.decode("") + packageName);
                // Only notifyMode and appendExt are passed separately; everything else travels on
                // the builder.
                beginDownload(builder, request.notifyMode, appendExt);
            }
            return code;

        } catch (Throwable throwable) {
            // Failures are reported as error 1003 with a message built from the throwable, then
            // logged, and the method returns 0.
            CoroutineUtils.reportError(null, null, new DownloadException(1003, DownloadUtils.buildErrorMessage(throwable, StringDecoder.decode(""))), 0);
            Logger.error(logTag, String.format(StringDecoder.decode(""), throwable));
            return 0;
        }
    }


    public static boolean isMainProcess;
    public static boolean isInitialized;
    public String packageName;


    /**
     * The unsynchronized null check keeps the common path lock-free. The second check inside the
     * lock stops two threads from each creating an instance.
     */
    public static DownloadStarter getInstance() {
        if (instance == null) {
            synchronized (DownloadStarter.class) {
                if (instance == null) {
                    instance = new DownloadStarter();
                }
            }
        }
        return instance;
    }

    /**
     * Returns at once for a null builder. Otherwise it builds the DownloadInfo, picks a controller
     * and starts the task. It then stores notifyMode, and appendExt when true, as memory values on
     * the info.
     */
    public final void beginDownload(DownloadChunk builder, int notifyMode, boolean appendExt) {
        if (builder == null) return;
        builder.info = builder.infoBuilder.build();
        // The DAO lookup by task id decides between a new download, which gets a random UUID
        // string in extraHeaders and is logged, and a known one, which keeps its stored
        // extraHeaders value.
        DownloadInfo downloadInfo = DownloadManager2.getDownloadDao().queryById(builder.info.getTaskId());
        DownloadController controller = null;
        //直接缓存
        if(downloadInfo == null){
            DownloadInfo info = builder.info;
            Objects.requireNonNull(info).extraHeaders = UUID.randomUUID().toString();
            CoroutineUtils.logNewDownload(builder, null, 0);
        }else{
            DownloadInfo info = builder.info;
            Objects.requireNonNull(info).extraHeaders = downloadInfo.extraHeaders;
        }
        if(builder.info.startOffset > 0){
            builder.watcher = new TaskWatcher(builder);
        }
        //注入下载器
        ControllerRegistry registry = ControllerRegistry.getInstance();
        Objects.requireNonNull(registry);
        DownloadInfo trace = builder.info;
        if (trace != null) {
            int mode;
            // Mode 1 is chosen when isMainProcess() is true or isMainProcessCached() is false.
            // Otherwise the task's multiConnection flag decides: true gives 1, false gives 0.
            if (DownloadUtils.isMainProcess() || !DownloadUtils.isMainProcessCached()) {
                mode = 1;
            } else {
                mode = trace.multiConnection ? 1 : 0;
            }
            // A negative value from getTaskMode is treated as no earlier record, and no data is
            // moved.
            int previousMode = registry.getTaskMode(trace.getTaskId());
            // 运行模式变化时迁移任务数据
            if((previousMode < 0 || previousMode == mode) ? false : true) {
                // Data moves only when an earlier mode exists and differs from the new one. For
                // example, previous 1 and new 0 copies the task, and its segments if it has
                // several threads, from the controller for true to the one for false. Previous 0
                // and new 1 copies only the segments the other way.
                try {
                    if(previousMode==1) {
                        if(DownloadUtils.isMainProcessCached()) {
                            DownloadController remoteController = TaskRegistry.getController(true);
                            // The task's notification is removed from the source controller before
                            // its data is copied.
                            remoteController.removeTaskNotification(trace.getTaskId());
                            DownloadInfo remoteTask = remoteController.getTaskById(trace.getTaskId());
                            if (remoteTask != null) {
                                DownloadController localController = TaskRegistry.getController(false);
                                localController.updateTask(remoteTask);
                            }
                            //多线程任务其线程信息迁移
                            if(remoteTask.threadCount > 1) {
                                // Segments are rebuilt with buildTaskTree before they replace the
                                // target controller's segments for this id.
                                List<DownloadSegment> infoList = remoteController.getTaskSegments(trace.getTaskId());
                                if (infoList != null) {
                                    infoList = DownloadUtils.buildTaskTree(infoList);
                                    DownloadController localController = TaskRegistry.getController(false);
                                    localController.replaceSegments(trace.getTaskId(), infoList);
                                }
                            }
                        }
                    }else{
                        if(DownloadUtils.isMainProcessCached()) {
                            //反向
                            DownloadController localController = TaskRegistry.getController(false);
                            localController.removeTaskNotification(trace.getTaskId());
                            List<DownloadSegment> infoList = localController.getTaskSegments(trace.getTaskId());
                            if (infoList != null) {
                                List<DownloadSegment> tree = DownloadUtils.buildTaskTree(infoList);
                                DownloadController remoteController = TaskRegistry.getController(true);
                                remoteController.replaceSegments(trace.getTaskId(), tree);
                            }
                        } else {
                            // When isMainProcessCached() is false, nothing is copied. Instead the
                            // builder is marked deferred and the controller for true gets status 1
                            // for this task.
                            builder.deferred = true;
                            TaskRegistry.getController(true).setTaskStatus(1, trace.getTaskId());
                        }
                    }
                } catch (Throwable e) {
                }
            }
            // The mode is recorded even if the data move threw, so the next call for this id
            // compares against it.
            registry.setTaskMode(trace.getTaskId(), mode == 1);
            controller = TaskRegistry.getController(mode == 1);
        }
        //无下载器存储异常
        if (controller == null) {
            // A missing controller, whether because the info was null or the registry returned
            // none, is reported as error 1003 with the task's current status, or 0 for a null
            // info.
            CoroutineUtils.reportError(builder.errorReporter, builder.info, new DownloadException(1003, StringDecoder.decode("")), builder.info != null ? builder.info.getStatus() : 0);
        } else {
            if(builder.deferred){
                // Deferred tasks are posted through a DownloadTaskRunnable to run 500 ms later on
                // the registry's handler. Other tasks start immediately.
                registry.handler.postDelayed(new DownloadTaskRunnable(registry, controller, builder),500L);
            }else {
                controller.startTask(builder);
            }
        }
        DownloadInfo dlInfo = builder.info;
        if(dlInfo !=null){
            dlInfo.getTaskId();
        }
        DownloadInfo memoryInfo = builder.info;
        if(memoryInfo != null) {
            memoryInfo.putMemoryValue(StringDecoder.decode(""), notifyMode);
        }
        if(memoryInfo != null && appendExt){
            memoryInfo.putMemoryValue(StringDecoder.decode(""), appendExt);
        }
    }

    /**
     * Queries both controllers, false then true, for tasks matching fileHash and returns the first
     * whose memory boolean is set, or null.
     */
    public final DownloadInfo findReusableTask(Context context, String fileHash) {
        Objects.requireNonNull(DownloadManager.getInstance(context));
        ControllerRegistry downloadTaskManager = ControllerRegistry.getInstance();
        Objects.requireNonNull(downloadTaskManager);
        List<DownloadInfo> localInfos = TaskRegistry.getController(false).findTasksByHost(fileHash);
        List<DownloadInfo> remoteInfos = TaskRegistry.getController(true).findTasksByHost(fileHash);
        List<DownloadInfo> combined = null;
        if (localInfos != null || remoteInfos != null) {
            // With exactly one non-null result, that list is used directly. With two, they are
            // joined into a new list so neither source is modified. With none, combined stays null
            // and the method returns null.
            if (localInfos == null || remoteInfos == null) {
                combined = localInfos == null ? remoteInfos : localInfos;
            } else {
                combined = new ArrayList<>(localInfos);
                combined.addAll(remoteInfos);
            }
        }

        if (combined != null) {
            for (DownloadInfo info : combined) {
                if (info != null && info.getMemoryBoolean()) {
                    return info;
                }
            }
        }
        return null;
    }


    /**
     * Statuses -1 and -4 resume, -3 installs asynchronously, -2 cancels, and 1 to 5, 7 and 8
     * pause. Any other status, such as 0 or 6, does nothing. Exceptions are printed and swallowed.
     */
    public void handleDownloadAction(Context context, int downloadId, int status) {
        switch (status) {
            case -4:
            case -1:
                try {
                    DownloadManager.getInstance(context).resumeTask(downloadId);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    // The break leaves the switch, so a failed resume does not fall through into
                    // the install case.
                    break;
                }
            case -3:
                try {
                    InstallHelper.installAsync(context, downloadId, true);
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            case -2:
                try {
                    DownloadManager.getInstance(context).cancelTask(downloadId);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            default:
                switch (status) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 7:
                    case 8:
                        try {
                            DownloadManager.getInstance(context).pauseTask(downloadId);
                            return;
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            break;
                        }
                }
        }
    }

    /**
     * Copies each header with a non-empty key and value into a new list, then appends a default
     * header carrying DeviceInfo.deviceInfo unless an input header already uses that key. For
     * example, one valid header under another key plus one null entry gives two entries: the copy,
     * then the default.
     */
    public final List<ResourceKey> buildRequestHeaders(List<ResourceKey> list) {
        List<ResourceKey> headers = new ArrayList<>();
        boolean hasDefaultHeader = false;
        if (list != null && list.size() > 0) {
            for (ResourceKey header : list) {
                if (!(header == null || TextUtils.isEmpty(header.key) || TextUtils.isEmpty(header.value))) {
                    if (header.key.equals(StringDecoder.decode(""))) {
                        hasDefaultHeader = true;
                    }
                    headers.add(new ResourceKey(header.key, header.value));
                }
            }
        }
        if (!hasDefaultHeader) {
            headers.add(new ResourceKey(StringDecoder.decode(""), DeviceInfo.deviceInfo));
        }
        return headers;
    }
}
