/*
 * Schedules automatic retries for failed downloads and decides, when a retry fires, whether to
 * resume the task. addTask and retryTask feed scheduleRetry, which keeps one RetryState per
 * download id in retryStates and filters by error code and failure count. It then either registers
 * a JobScheduler job or posts a delayed main-thread Handler message keyed by the id. retryTask
 * checks the task's status, network and free disk space before it resumes the download or
 * reschedules it. activeCount tracks how many states are marked scheduled and gates the foreground
 * and background passes in scheduleMessage.
 */
package download.network;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;


import app.constants2.AppInfo;
import app.crypto2.StringDecoder;
import app.download.callback.DownloadManager;
import app.download.callback.DownloadManager2;
import app.download.callback.TaskStatusHandler;
import app.download.exception.DownloadException;
import app.download.exception.RangeMismatchException;
import app.download.file2.DownloadUtils;
import app.download.segment.DownloadInfo;
import app.foreground.ForegroundMonitor;
import app.foreground.ForegroundMonitor.ForegroundListener;
import app.log.Logger;
import app.text.StringAppender;

import download.settings.DownloadSettings;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class RetryScheduler implements Handler.Callback, ForegroundListener {

    /** The job service the manifest declares for retries (named, so the engine needs no app-downloader class). */
    public static final String RETRY_JOB_SERVICE = "com.ss.android.socialbase.appdownloader.RetryJobSchedulerService";

    /**
     * Lazily creates the single shared instance with double-checked locking; the volatile field
     * makes the fully constructed object visible to threads that skip the lock.
     */
    public static RetryScheduler getInstance() {
        if (instance == null) {
            synchronized (RetryScheduler.class) {
                if (instance == null) {
                    instance = new RetryScheduler();
                }
            }
        }
        return instance;
    }

    public static volatile RetryScheduler instance;

    private static final int MSG_RETRY = 0;
    
    private static final int DEFAULT_MAX_RETRY = 0;

    /**
     * Time in milliseconds of the last accepted scheduleMessage call, read and written only inside
     * synchronized(this) in that method.
     */
    public long lastNotifyTime;

    /**
     * Cached on first use by getNetworkType.
     */
    public ConnectivityManager connectivityManager;

    /**
     * Only its nullness is consulted here: job scheduling in scheduleRetry and the enabled flag in
     * createState both require it to be set.
     */
    public static RetryListener listener;

    /**
     * Bound to the main looper, so handleMessage runs on the main thread, where it only forwards
     * work to the executor.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), this);
    
    /**
     * One state per download database id; puts and removals go through a lock on this array.
     */
    public final SparseArray<RetryState> retryStates = new SparseArray<>();

    /**
     * Number of states whose scheduled flag is set. scheduleRetry increments it and retryTask
     * decrements it, never below zero, both under the retryStates lock.
     */
    public int activeCount = 0;

    public final Context context = DownloadManager2.getAppContext();
    
    /**
     * Read once at construction; when true, each scheduleRetry call on an enabled state also
     * counts a failure and grows the delay.
     */
    public final boolean autoRetry;

    /**
     * Per-download retry bookkeeping; every delay field is in milliseconds.
     */
    public static class RetryState {

        public final int taskId;
        
        public final int maxRetry;

        public final int baseDelay;
        
        public final int maxDelay;

        /**
         * Current wait before the next attempt; it starts at baseDelay and grows by maxDelay on
         * each increaseDelay call.
         */
        public int delay;

        /**
         * Compared against maxCount in scheduleRetry; once it is past that limit the download is
         * no longer rescheduled.
         */
        public int failCount;

        public long lastAttemptTime;
        
        public final int maxCount;
        
        /**
         * True while a retry is pending; each true flag stands for one unit of activeCount.
         */
        public boolean scheduled;

        public boolean wifiOnly;
        
        public final boolean enabled;

        /**
         * Despite the name, scheduleRetry compares these entries with the exception code to admit
         * errors that are otherwise not retried.
         */
        public final int[] allowedNetworkTypes;

        /**
         * Values below 3000 ms and 5000 ms are raised, so a zero or negative configuration still
         * yields a 3 second base and a 5 second step.
         */
        public RetryState(int taskId, int maxRetry, int maxCount, int baseDelay, int maxDelay, boolean enabled, int[] allowedNetworkTypes) {
            // enforce minimum delays
            if (baseDelay < 3000) {
                baseDelay = 3000;
            }
            if (maxDelay < 5000) {
                maxDelay = 5000;
            }
            this.taskId = taskId;
            this.maxRetry = maxRetry;
            this.maxCount = maxCount;
            this.baseDelay = baseDelay;
            this.maxDelay = maxDelay;
            this.enabled = enabled;
            this.allowedNetworkTypes = allowedNetworkTypes;
            delay = baseDelay;
        }

        /**
         * Growth is linear: with createState's defaults of 60000 ms each, delay goes 60000,
         * 120000, 180000. The method synchronizes on the state, like the other writers that lock
         * it.
         */
        public synchronized void increaseDelay() {
            delay += maxDelay;
        }

    }
    
    /**
     * Has no members here; the scheduler only tests whether the static listener field is non-null.
     */
    public interface RetryListener {
    

    }

    /**
     * The init task runs on the executor only when the flag read from the empty settings equals 1.
     * Registering with the foreground monitor lets app visibility changes trigger retry passes
     * through scheduleMessage.
     */
    public RetryScheduler() {

        if (DownloadSettings.EMPTY.getInt(StringDecoder.decode(""), 0) == 1) {
            DownloadManager2.getDefaultExecutor().execute(new InitRetryTask(this));
        }

        autoRetry = DownloadUtils.isRetryEnabled();
        
        ForegroundMonitor.InstanceHolder.INSTANCE.addListener(this);

    }

    /**
     * Only the download whose file path matches a non-empty AppInfo.targetFilePath is scheduled;
     * others are ignored. The persist flag forces the Wi-Fi-only restriction, as in retryTask's
     * reschedule.
     */
    public void addTask(DownloadInfo info) {
        if (info != null && !TextUtils.isEmpty(AppInfo.targetFilePath) && AppInfo.targetFilePath.equals(info.filePath)) {
            
            boolean wifiOnly = info.wifiOnly || info.isPersistFlagSet();
            int networkType = getNetworkType();
            
            scheduleRetry(info, wifiOnly, networkType);
            
        }

    }
    
    /**
     * Retries a task whose retry state is registered.
     * @param taskId - the task id
     * @param networkType - current network type (0 none, 1 mobile, 2 wifi)
     * @param increaseDelay - whether the retry delay grows afterwards
     */
    public static void retryTask(RetryScheduler scheduler, int taskId, int networkType, boolean increaseDelay) {

        final Context context = scheduler.context;

        if (context == null) {
            return;
        }

        final RetryState state;

        // Clearing scheduled and decrementing activeCount under the same lock that scheduleRetry
        // uses keeps the count paired with the flag; the clamp stops it from going negative.
        synchronized (scheduler.retryStates) {
            state = scheduler.retryStates.get(taskId);

            if (state == null) {
                return;
            }

            if (state.scheduled) {
                state.scheduled = false;
                if (--scheduler.activeCount < 0) {
                    scheduler.activeCount = 0;
                }
            }
        }

        String tag = StringDecoder.decode("");
        StringBuilder builder = new StringBuilder();
        StringAppender.appendBetween("", builder, taskId, "");
        StringAppender.appendWithSuffix(builder, state.failCount, "");
        Logger.info(tag, builder.append(scheduler.activeCount).toString());

        final DownloadInfo info = DownloadManager.getInstance(context).getTask(taskId);

        // A download that no longer exists drops its retry state.
        if (info == null) {
            scheduler.removeState(taskId);
            return;
        }

        Logger.error(StringDecoder.decode(""), StringDecoder.decode("") + taskId);

        int status = info.getStatusCode();
        
        // Statuses -3 and -4 end retrying: the state is removed and nothing is resumed.
        if (status == -3 || status == -4) {
            scheduler.removeState(taskId);
            return;
        }

        // Status -5, or -2 on a persisted task, is handed to the session handler as a one-element
        // list with argument 3 instead of being resumed, and the state is dropped.
        if (status == -5 || (status == -2 && info.isPersistFlagSet())) {
            if (status == -2) {
                Objects.requireNonNull(DownloadManager.getInstance(DownloadManager2.getAppContext()));
                Context appContext = DownloadManager2.appContext;
            }
            TaskStatusHandler sessionHandler;
            synchronized (DownloadManager2.class) {
                sessionHandler = DownloadManager2.sessionHandler;
            }
            if (sessionHandler != null) {
                List<DownloadInfo> list = Collections.singletonList(info);
                sessionHandler.dispatchTasks(list, 3);
            }
            scheduler.removeState(taskId);
            return;
        }

        // Any other status except -1 returns with the state kept and its scheduled flag already
        // cleared, so a later scheduleRetry can pick it up again.
        if (status != -1) {
            return;
        }

        boolean allow;

        // Without a network, a disabled state returns without counting a failure; an enabled one
        // goes on with allow false and is rescheduled below.
        if (networkType == 0) {
            if (!state.enabled) {
                return;
            }
            allow = false;
        } else {
            allow = true;
        }

        DownloadException e = info.attachment;

        // The disk-space check runs only for retryable errors; a non-retryable error on a
        // connected network keeps allow true.
        if (allow && DownloadUtils.isRetryableError(e)) {

            long available;

            try {

                // A failed space query counts as zero bytes available, which selects the available
                // == 0 branch below.
                available = DownloadUtils.getAvailableSpace(info.getDirectoryOrFallback());

            } catch (DownloadException ex) {

                ex.printStackTrace();
                available = 0L;

            }

            // Needed bytes come from the exception when it is a RangeMismatchException, else from
            // the unfinished part of the file: for example, 500 MB total minus 200 MB done gives
            // 300 MB.
            long required = e instanceof RangeMismatchException ? ((RangeMismatchException) e).requiredSpace : info.totalSize - info.getCurrentBytes();

            if (available < required) {

                DownloadSettings settings = DownloadSettings.getInstance(info.getDbId());

                // With this setting off, too little space always blocks the resume; with it on,
                // the reserve check below decides.
                if (settings.getInt(StringDecoder.decode(""), 0) == 1) {

                    if (available > 0L) {

                        int space = settings.getInt(StringDecoder.decode(""), 100);

                        if (space > 0) {

                            // keep the configured number of megabytes free
                            long remaining = available - space * 1048576L;

                            Logger.info(StringDecoder.decode(""), 
                                        StringDecoder.decode("") + 
                                            DownloadUtils.formatBytes(available) + StringDecoder.decode("") + 
                                            space + StringDecoder.decode("") + 
                                            DownloadUtils.formatBytes(remaining) + StringDecoder.decode("")
                            );

                            // Example: 150 MB available with the default reserve of 100 MB leaves
                            // 50 MB, so allow is true even though available is below required; 80
                            // MB available leaves -20 MB and blocks it.
                            if (remaining <= 0L) {
                                
                                Logger.warn(StringDecoder.decode(""), StringDecoder.decode(""));
                                allow = false;

                            } else {

                                allow = true;

                            }

                        } else {

                            allow = true;

                        }

                    } else {

                        // Zero available bytes, including a failed query, allow a resume only when
                        // a separate setting equals 1.
                        allow = settings.getInt(StringDecoder.decode(""), 0) == 1;

                    }

                } else {

                    allow = false;

                }
                
            } else {
                
                allow = true;
                
            }

        }

        // The failure is counted whether or not the task resumes.
        synchronized (state) {
            state.failCount++;
        }

        if (allow) {

            Logger.info(StringDecoder.decode(""), StringDecoder.decode("") + state.taskId);

            long current = System.currentTimeMillis();

            synchronized (state) {
                state.lastAttemptTime = current;
            }

            if (increaseDelay) {
                state.increaseDelay();
            }

            // The failure count is stored in the info's in-memory values before the resume.
            info.putMemoryValue(StringDecoder.decode(""), state.failCount);

            // Re-checks the status so that only a download still in state -1 is resumed.
            if (info.getStatus() == -1) {

                DownloadManager.getInstance(context).resumeTask(info.getDbId());

            }

        } else {

            // When a resume is not allowed, the delay may grow and the download goes back through
            // scheduleRetry, which also enforces maxCount.
            if (increaseDelay) {
                state.increaseDelay();
            }

            scheduler.scheduleRetry(info,
                                    info.wifiOnly ||
                                    info.isPersistFlagSet(),
                                    networkType);

        }

    }

    /**
     * Posts a MSG_RETRY with networkType in arg1 and instant as 1 or 0 in arg2, which
     * handleMessage decodes again. Nothing is posted while no state is scheduled.
     */
    public final void scheduleMessage(int networkType, boolean instant) {

        if (activeCount <= 0) {
            return;
        }

        long current = System.currentTimeMillis();

        synchronized (this) {

            // throttle non-instant requests to one per 10 seconds
            if (!instant && current - lastNotifyTime < 10000L) {
                return;
            }

            lastNotifyTime = current;

        }

        Logger.info(StringDecoder.decode(""), StringDecoder.decode("") + networkType + StringDecoder.decode("") + instant + StringDecoder.decode(""));

        // An instant request drops any pending MSG_RETRY so that only this one fires; non-instant
        // requests can queue beside earlier ones.
        if (instant) {

            handler.removeMessages(MSG_RETRY);

        }

        Message msg = Message.obtain();

        msg.what = MSG_RETRY;
        msg.arg1 = networkType;
        msg.arg2 = instant ? 1 : 0;

        // Every accepted request waits 2 seconds before handleMessage runs.
        handler.sendMessageDelayed(msg, 2000L);

    }

    /**
     * Registers or refreshes a download's retry state and arranges the next attempt. It returns
     * early when no exception is attached, when the failure count exceeds maxCount, or when the
     * error code is not admitted.
     */
    public final void scheduleRetry(DownloadInfo download, boolean wifiOnly, int networkType) {

        DownloadException exception = download.attachment;

        if (exception == null) {
            return;
        }

        final int id = download.getDbId();

        RetryState state = retryStates.get(id);

        // Double-checked lookup: the state is created at most once per id, and the put happens
        // under the lock.
        if (state == null) {

            synchronized (retryStates) {

                state = retryStates.get(id);

                if (state == null) {

                    state = createState(id);

                }

                retryStates.put(id, state);

            }

        }

        // With the default maxCount of 60, scheduling stops once failCount reaches 61.
        if (state.failCount > state.maxCount) {

            String tag = StringDecoder.decode("");
            StringBuilder builder = new StringBuilder();
            builder.append(StringDecoder.decode(""));
            StringAppender.appendWithSuffix(builder, state.taskId, "");
            StringAppender.appendWithSuffix(builder, state.failCount, "");
            Logger.warn(tag, builder.append(state.maxCount).toString());

            return;
        }

        int code = exception.code;

        // The code list is consulted only when the error is neither retryable nor recoverable and
        // the download is not a persisted task in error status.
        if (!DownloadUtils.isRetryableError(exception) && !DownloadUtils.isRecoverableError(exception)
                && (!download.isErrorStatus() || !download.isPersistFlagSet())) {

            // otherwise only error codes listed in the settings are retried
            int[] allowedTypes = state.allowedNetworkTypes;

            boolean allowed = false;

            // A null or empty list rejects the error.
            if (allowedTypes != null && allowedTypes.length != 0) {

                for (int i : allowedTypes) {

                    if (i == code) {
                        allowed = true;
                        break;
                    }
                }
            }

            if (!allowed) {
                return;
            }

            Logger.info(StringDecoder.decode(""), StringDecoder.decode("") + state.taskId + StringDecoder.decode("") + code);

        }
        
        state.wifiOnly = wifiOnly;

        // scheduled is set at most once per pending retry, so activeCount counts each download
        // once.
        synchronized (retryStates) {

            if (!state.scheduled) {
                
                state.scheduled = true;
                activeCount++;
                
            }
        }

        // Read before the reset below, so this attempt still uses the current delay; resetting to
        // baseDelay affects only later attempts.
        int delay = state.delay;

        Logger.info(StringDecoder.decode(""),
                    StringDecoder.decode("") + state.taskId +
                        StringDecoder.decode("") +
                        delay +
                        StringDecoder.decode("") +
                        activeCount);

        if (state.enabled) {

            if (networkType == 0) {
                state.delay = state.baseDelay;
            }
            
            if (listener != null) {

                long d = delay;

                long deadline = 0L;

                if (d > 0L) {

                    Context context = DownloadManager2.getAppContext();

                    if (context != null) {

                        if (download.isPersistFlagSet()) {
                            Objects.requireNonNull(DownloadManager.getInstance(DownloadManager2.getAppContext()));
                            Context appContext = DownloadManager2.appContext;
                        }

                        try {

                            JobScheduler scheduler = (JobScheduler) context.getSystemService(StringDecoder.decode(""));

                            if (scheduler != null) {

                                try {
                                    // Cancelling the job with the same id first replaces any
                                    // pending retry job for this download.
                                    scheduler.cancel(download.getDbId());
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }

                                // with a usable network run after the delay, at the latest a minute later; otherwise after one second
                                if (networkType != 0 && (!wifiOnly || networkType == 2)) {

                                    deadline = 60000L + d;

                                } else {

                                    d = 1000L;

                                }

                                // The job id is the download id, and the service is named by
                                // string. Wi-Fi-only uses an unmetered network constraint.
                                // Example: a delay of 60000 on Wi-Fi (type 2) gives a minimum
                                // latency of 60000 and a deadline of 120000; with no network the
                                // latency is 1000 and the job waits for the network constraint.
                                JobInfo.Builder builder = new JobInfo.Builder(download.getDbId(), new ComponentName(context.getPackageName(), RETRY_JOB_SERVICE))
                                                .setMinimumLatency(d)
                                                .setRequiredNetworkType(wifiOnly ? JobInfo.NETWORK_TYPE_UNMETERED : JobInfo.NETWORK_TYPE_ANY)
                                                .setRequiresCharging(false)
                                                .setRequiresDeviceIdle(false);

                                if (deadline > 0L) {

                                    builder.setOverrideDeadline(deadline);

                                }

                                int res = scheduler.schedule(builder.build());

                                if (res > 0 && download.isPersistFlagSet()) {
                                    Objects.requireNonNull(DownloadManager.getInstance(DownloadManager2.getAppContext()));
                                    Context appContext = DownloadManager2.appContext;
                                }

                                // JobScheduler.schedule returns a positive value on success; any
                                // other result is only logged.
                                if (res <= 0) {
                                    Logger.warn(StringDecoder.decode(""), StringDecoder.decode("") + res);
                                }

                            }

                        } catch (Throwable e) {
                            e.printStackTrace();
                        }

                    }

                }

            }

            // With autoRetry on, scheduling itself counts as an attempt: the attempt time, the
            // failure count and the delay all advance.
            if (autoRetry) {

                long time = System.currentTimeMillis();

                synchronized (state) {

                    state.lastAttemptTime = time;

                }

                synchronized (state) {
                    state.failCount++;
                }

                state.increaseDelay();
            }

        } else {
            
            // Without job scheduling, a Wi-Fi-only download gets no message here.
            if (wifiOnly) {
                return;
            }
            
            // The message's what is the download id. Removing first replaces an earlier pending
            // message rather than stacking a second one, and handleMessage routes any what other
            // than MSG_RETRY to MessageTask.
            handler.removeMessages(download.getDbId());

            handler.sendEmptyMessageDelayed(download.getDbId(), delay);

        }

    }

    /**
     * Removal does not touch activeCount; in retryTask the scheduled flag is cleared before any
     * removal.
     */
    public final void removeState(int taskId) {

        synchronized (retryStates) {

            retryStates.remove(taskId);

        }

    }

    /**
     * Builds a state from per-task settings. Times in the JSON config are seconds and are
     * multiplied by 1000 on return, so the default 60 becomes 60000 ms. Without a config the state
     * is disabled, with a 60-failure limit and no code list.
     */
    public final RetryState createState(int taskId) {

        DownloadSettings settings = DownloadSettings.getInstance(taskId);

        int maxRetry = settings.getInt(StringDecoder.decode(""), DEFAULT_MAX_RETRY);
        
        JSONObject config = settings.getJsonObject(StringDecoder.decode(""));

        int maxCount = 60;
        int baseDelay = 60;
        int maxDelay = 60;
        boolean enabled = false;
        int[] retryTypes = null;
        
        if (config != null) {

            maxCount = config.optInt(StringDecoder.decode(""), 60);
            baseDelay = config.optInt(StringDecoder.decode(""), 60);
            maxDelay = config.optInt(StringDecoder.decode(""), 60);
            
            // job scheduling is only enabled when a listener is set
            enabled = listener != null && config.optInt(StringDecoder.decode(""), 0) == 1;

            String types = config.optString(StringDecoder.decode(""));

            if (!TextUtils.isEmpty(types)) {

                try {

                    // Any entry that fails to parse throws before retryTypes is assigned, which
                    // leaves the whole list null rather than partly filled.
                    String[] typeArray = types.split(StringDecoder.decode(""));

                    if (typeArray.length > 0) {

                        int[] parsedTypes = new int[typeArray.length];

                        for (int i = 0; i < typeArray.length; i++) {

                            parsedTypes[i] = Integer.parseInt(typeArray[i]);

                        }

                        retryTypes = parsedTypes;

                    }

                } catch (Throwable ignored) {
                }
            }

        }

        return new RetryState(taskId, maxRetry, maxCount, baseDelay * 1000, maxDelay * 1000, enabled, retryTypes);
        
    }

    /**
     * Any exception, including a failed service lookup, is treated as no network and yields 0.
     */
    public final int getNetworkType() {

        try {

            if (connectivityManager == null) {

                connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(StringDecoder.decode(""));

            }

            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();

            // 0: not connected, 1: mobile, 2: wifi
            if (netInfo != null && netInfo.isConnected()) {

                if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {

                    return 2;

                }

                return 1;
            }

        } catch (Exception ignored) {
        }

        return 0;

    }

    /**
     * Runs on the main thread and only dispatches work to the default executor; returning true
     * marks every message as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {

        if (msg.what == MSG_RETRY) {

            int networkType = msg.arg1;
            boolean instant = msg.arg2 == 1;

            DownloadManager2.getDefaultExecutor().execute(new RetryTask(this, networkType, instant));

        } else {

            Logger.info(StringDecoder.decode(""), StringDecoder.decode("") + msg.what);

            DownloadManager2.getDefaultExecutor().execute(new MessageTask(this, msg.what));

        }

        return true;
    }

    /**
     * Requests a throttled, non-instant retry pass with code 4 when the app comes to the
     * foreground; onBackground does the same with code 3.
     */
    @Override
    public void onForeground() {

        scheduleMessage(4, false);

    }

    @Override
    public void onBackground() {

        scheduleMessage(3, false);

    }

}
