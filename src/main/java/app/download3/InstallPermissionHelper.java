/*
 * Decides whether the app may install packages and, when it may not, steers the user to the system
 * page that grants it, then watches for the user's return. tryShowUnknownSourceTip throttles the
 * prompt with a timestamp in shared preferences and either launches JumpUnknownSourceActivity or
 * calls requestInstallPermission. requestInstallPermission registers an InstallListener with
 * ForegroundMonitor before opening settings, and the static pendingListener keeps at most one such
 * listener. When the app leaves the foreground, the listener's PermissionCheckHandler polls a
 * checker on the default executor. A message with what 2 (from a grant, a timeout or a return to
 * the foreground) stops the polling, reopens the passed intent or resumes the install, and logs an
 * event.
 */
package app.download3;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.ss.android.socialbase.appdownloader.view.JumpUnknownSourceActivity;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.json.JSONObject;

import app.event.AdEventLogger;
import app.crypto2.StringDecoder;
import app.download.callback.DownloadManager;
import app.download.callback.DownloadManager2;
import app.download.segment.DownloadInfo;
import app.foreground.ForegroundMonitor.ForegroundListener;
import app.foreground.ForegroundMonitor;
import app.launch.intent.InstallIntentBuilder;
import app.log.Logger;
import app.pkginfo.RomDetector;
import app.text.StringAppender;
import download.settings.DownloadSettings;
import download.task2.MessageHandler;

public class InstallPermissionHelper {
    /**
     * Listener currently registered with ForegroundMonitor; registerInstallWatcher replaces it and
     * InstallListener.onForeground clears it.
     */
    public static InstallListener pendingListener;
    public static InstallResult lastResult = null;

    /**
     * Shows the unknown-source tip (or opens the install permission settings) when installing
     * is not allowed and the configured interval since the last tip has passed.
     */
    public static boolean tryShowUnknownSourceTip(Context context, @Nullable Intent intent, JSONObject config, int downloadId, @Nullable DownloadRecord downloadRecord) {
        // A null context or config returns false, meaning no tip was shown.
        if (context == null || config == null) {
            return false;
        }
        // A missing or non-positive interval disables the tip entirely.
        long intervalMinutes = config.optLong(StringDecoder.decode(""), 0L);
        if (intervalMinutes <= 0) {
            return false;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE);
        // The stored time defaults to 0, so the first call always passes the interval check below.
        long lastShownTime = sharedPreferences.getLong(StringDecoder.decode(""), 0L);
        // interval is configured in minutes
        if ((System.currentTimeMillis() - lastShownTime) / 60000 < intervalMinutes) {
            return false;
        }
        // When installs are already allowed, the timestamp is left unchanged, so the next call
        // checks again.
        if (isInstallAllowed(context)) {
            return false;
        }
        // The timestamp is written before any launch, so a failed launch still counts towards the
        // interval.
        sharedPreferences.edit().putLong(StringDecoder.decode(""), System.currentTimeMillis()).apply();
        // A config flag of 1 selects the in-app jump activity; any other value falls through to
        // opening the settings page directly.
        if (config.optInt(StringDecoder.decode(""), 0) == 1) {
            Intent jumpIntent = new Intent(context, JumpUnknownSourceActivity.class);
            jumpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The original install intent, the config JSON and the download id travel as extras so
            // the jump activity can continue the flow.
            jumpIntent.putExtra(StringDecoder.decode(""), intent);
            jumpIntent.putExtra(StringDecoder.decode(""), config.toString());
            jumpIntent.putExtra(StringDecoder.decode(""), downloadId);
            try {
                // Passing false means launch failures are not caught inside, so they reach the
                // catch below and are recorded on downloadRecord.
                if (startActivitySafely(context, jumpIntent, false)) {
                    int iOptInt = config.optInt(StringDecoder.decode(""));
                    JSONObject extra = new JSONObject();
                    try {
                        if (iOptInt == 1) {
                            extra.put(StringDecoder.decode(""), 1);
                        } else {
                            extra.put(StringDecoder.decode(""), 2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    DownloadManager2.getLogger().logEvent(downloadId, StringDecoder.decode(""), extra);
                }
                // True is returned once startActivity has not thrown; the event above is logged
                // only when the start reported success.
                return true;
            } catch (Throwable th) {
                if (downloadRecord != null) {
                    // Status 1 marks the launch failure, and the truncated error text is stored in
                    // the record's url field after a fixed prefix.
                    downloadRecord.status = 1;
                    downloadRecord.url = StringDecoder.decode("") + summarizeError(th);
                }
                return false;
            }
        }
        // The status event is logged only when the settings page actually opened, but true is
        // returned either way because the tip was attempted.
        if (requestInstallPermission(context, intent, downloadId, config)) {
            reportInstallPermissionStatus(downloadId, config);
        }
        return true;
    }

    /**
     * Appends failCode as a new decimal digit. A status of -1 becomes failCode, and any other
     * value v becomes v*10+failCode, so repeated code 3 gives 3, then 33, then 333.
     */
    public static void appendFailCode(DownloadRecord downloadRecord, int failCode) {
        int previous = downloadRecord.status;
        if (previous != -1) {
            downloadRecord.status = (previous * 10) + failCode;
        } else {
            downloadRecord.status = failCode;
        }
    }

    /**
     * Reads a mode string from the JSON. When it equals a fixed value, one rule is checked;
     * otherwise a delimiter-separated list of rules is tried in order. Status 0 means a rule
     * passed, and each failing rule appends fail code 3.
     */
    @NonNull
    public static DownloadRecord checkSourceRule(JSONObject jSONObject, DownloadSettings downloadSettings) {
        DownloadRecord downloadRecord = new DownloadRecord();
        String strOptString = jSONObject.optString(StringDecoder.decode(""));
        // The mode string goes into the record's checksum field and the rule names into directory,
        // so callers can see what was checked.
        downloadRecord.checksum = strOptString;
        if (StringDecoder.decode("").equals(strOptString)) {
            downloadRecord.directory = StringDecoder.decode("");
            if (AdEventLogger.checkRule(DownloadManager2.getAppContext(), StringDecoder.decode(""), jSONObject, downloadSettings)) {
                downloadRecord.status = 0;
                return downloadRecord;
            }
            appendFailCode(downloadRecord, 3);
        } else {
            String strOptString2 = jSONObject.optString(StringDecoder.decode(""));
            downloadRecord.directory = strOptString2;
            // An empty rule list tries nothing and leaves status as the new record set it.
            if (!TextUtils.isEmpty(strOptString2)) {
                // The first passing rule returns at once with status 0, whatever earlier failures
                // appended; starting from -1, two failures and no pass end at 33.
                for (String str : strOptString2.split(StringDecoder.decode(""))) {
                    if (AdEventLogger.checkRule(DownloadManager2.getAppContext(), str, jSONObject, downloadSettings)) {
                        downloadRecord.status = 0;
                        return downloadRecord;
                    }
                    appendFailCode(downloadRecord, 3);
                }
            }
        }
        return downloadRecord;
    }

    /**
     * Same as the single-rule branch of checkSourceRule, but without reading a mode: status is 0
     * on a pass, otherwise fail code 3 is appended.
     */
    public static DownloadRecord checkSingleRule(JSONObject jSONObject, DownloadSettings downloadSettings) {
        DownloadRecord downloadRecord = new DownloadRecord();
        downloadRecord.checksum = jSONObject.optString(StringDecoder.decode(""));
        downloadRecord.directory = StringDecoder.decode("");
        if (AdEventLogger.checkRule(DownloadManager2.getAppContext(), StringDecoder.decode(""), jSONObject, downloadSettings)) {
            downloadRecord.status = 0;
        } else {
            appendFailCode(downloadRecord, 3);
        }
        return downloadRecord;
    }

    /**
     * Returns true whenever it cannot tell, including a null context or any thrown exception, so
     * callers treat uncertainty as permission.
     */
    public static boolean isInstallAllowed(Context context) {
        if (context == null) {
            return true;
        }
        try {
            // On the first ROM type below API 26, the global unknown-sources setting decides.
            if (RomDetector.isFirstDeviceType() && android.os.Build.VERSION.SDK_INT < 26) {
                return isUnknownSourceEnabled(context);
            }
            // From API 26 the per-app grant only matters when the app targets 26 or higher;
            // otherwise installs count as allowed.
            return android.os.Build.VERSION.SDK_INT >= 26 && context.getApplicationInfo().targetSdkVersion >= 26 ? hasInstallPermission(context) : true;
        } catch (Throwable unused) {
            return true;
        }
    }

    public static boolean isUnknownSourceEnabled(Context context) {
        if (context == null) {
            return true;
        }
        try {
            // The secure setting is read with a default of 1, so an absent value counts as
            // enabled; any positive value means enabled.
            return Settings.Secure.getInt(context.getContentResolver(), StringDecoder.decode(""), 1) > 0;
        } catch (Throwable unused) {
            return true;
        }
    }

    @RequiresApi(api = 26)
    public static boolean hasInstallPermission(Context context) {
        if (context == null) {
            return true;
        }
        try {
            // canRequestPackageInstalls reports the per-app install grant on API 26 and above.
            return context.getPackageManager().canRequestPackageInstalls();
        } catch (Throwable unused) {
            return true;
        }
    }

    /**
     * Opens the settings page that grants install permission and watches for the user's return.
     */
    public static boolean requestInstallPermission(Context context, @Nullable Intent intent, int downloadId, JSONObject config) {
        try {
            // Mirrors isInstallAllowed. The old-ROM branch runs only when unknown sources are off,
            // and the API 26 branch only when the grant is missing, so an allowed device falls
            // through to false.
            if (RomDetector.isFirstDeviceType() && android.os.Build.VERSION.SDK_INT < 26 && !isUnknownSourceEnabled(context)) {
                boolean canOpenSettings;
                if (context != null) {
                    Intent settingsIntent = new Intent(StringDecoder.decode(""));
                    settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    settingsIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    try {
                        // resolveActivity confirms that some activity handles the settings intent
                        // before a watcher is registered, so no listener is left waiting for a
                        // page that cannot open.
                        canOpenSettings = settingsIntent.resolveActivity(context.getPackageManager()) != null;
                    } catch (Throwable th) {
                        if (Logger.isDebugEnabled()) {
                            Log.e(StringDecoder.decode(""), StringDecoder.decode(""), th);
                        }
                        canOpenSettings = false;
                    }
                } else {
                    canOpenSettings = false;
                }
                if (canOpenSettings) {
                    // The watcher is registered before the page starts so it is already listening
                    // when the app leaves the foreground; this checker polls the global setting.
                    registerInstallWatcher(context, intent, downloadId, config, new InstallPermissionChecker() {
                        @Override
                        public boolean checkInstallAllowed(@NonNull Context context) {
                            return InstallPermissionHelper.isUnknownSourceEnabled(context);
                        }
                    });
                    Intent settingsIntent = new Intent(StringDecoder.decode(""));
                    settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    settingsIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    return startSettingsIntent(context, settingsIntent);
                }
            } else if (android.os.Build.VERSION.SDK_INT >= 26 && context.getApplicationInfo().targetSdkVersion >= 26 && !hasInstallPermission(context)) {
                InstallIntentBuilder installIntentBuilder = new InstallIntentBuilder(context);
                // canResolve gates the launch the same way resolveActivity does in the branch
                // above; this checker polls the per-app grant.
                if (installIntentBuilder.canResolve()) {
                    registerInstallWatcher(context, intent, downloadId, config, new InstallPermissionChecker() {
                        @Override
                        public boolean checkInstallAllowed(@NonNull Context context) {
                            return InstallPermissionHelper.hasInstallPermission(context);
                        }
                    });
                    return startSettingsIntent(context, installIntentBuilder.getIntent());
                }
            }
        } catch (Throwable unused) {
            // any failure means the settings page could not be opened
        }
        // False when installs are already allowed, when no settings page resolves, or when the
        // launch failed.
        return false;
    }

    public static void reportUnknownSourceStatus(int downloadId, JSONObject config) {
        boolean z = config.optInt(StringDecoder.decode("")) == 1;
        JSONObject extra = new JSONObject();
        try {
            if (z) {
                extra.put(StringDecoder.decode(""), 1);
            } else {
                extra.put(StringDecoder.decode(""), 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DownloadManager2.getLogger().logEvent(downloadId, StringDecoder.decode(""), extra);
    }

    /**
     * Logs an event whose value is 1 when the config flag equals 1 and 2 otherwise; if put throws,
     * the trace is printed and the event is still logged.
     */
    public static void reportInstallPermissionStatus(int downloadId, JSONObject config) {
        boolean z = config.optInt(StringDecoder.decode("")) == 1;
        JSONObject extra = new JSONObject();
        try {
            if (z) {
                extra.put(StringDecoder.decode(""), 1);
            } else {
                extra.put(StringDecoder.decode(""), 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DownloadManager2.getLogger().logEvent(downloadId, StringDecoder.decode(""), extra);
    }

    /**
     * Keeps at most one watcher. The previous listener is unregistered and dropped before the new
     * one is stored and added, so only the latest settings visit is tracked.
     */
    public static void registerInstallWatcher(Context context, Intent intent, int downloadId, JSONObject config, InstallPermissionChecker checker) {
        InstallListener previous = pendingListener;
        if (previous != null) {
            ForegroundMonitor.InstanceHolder.INSTANCE.removeListener(previous);
            pendingListener = null;
        }
        InstallListener listener = new InstallListener(context, intent, downloadId, config, checker);
        pendingListener = listener;
        ForegroundMonitor.InstanceHolder.INSTANCE.addListener(listener);
    }

    /**
     * Settings launches use the catching path, so failures return false instead of throwing.
     */
    public static boolean startSettingsIntent(Context context, Intent intent) {
        return startActivitySafely(context, intent, true);
    }

    /**
     * Flag z chooses whether launch failures are caught and turned into false, or propagate to the
     * caller. Both paths put the same boolean extra on the intent before starting it, and a null
     * context or intent returns false without trying.
     */
    public static boolean startActivitySafely(Context context, Intent intent, boolean z) {
        if (context == null || intent == null) {
            return false;
        }
        if (z) {
            try {
                intent.putExtra(StringDecoder.decode(""), true);
                context.startActivity(intent);
                return true;
            } catch (Throwable unused) {
                return false;
            }
        }
        intent.putExtra(StringDecoder.decode(""), true);
        context.startActivity(intent);
        return true;
    }

    public static String summarizeError(Throwable th) {
        String string = th.toString();
        // Messages longer than 800 characters are cut to their first 500: a 900-character message
        // gives 500, while one of 700 stays whole.
        return string.length() > 800 ? string.substring(0, 500) : string;
    }

    /**
     * Creates an optional empty file inside the given directory, named by a per-download setting,
     * and marks it for deletion when the JVM exits. Returns true when no name is configured or
     * when the file was created or already existed; only an IOException gives false.
     */
    public static boolean createMarkerFile(File file, DownloadInfo downloadInfo) {
        String path = file.getPath();
        JSONObject jsonObject = DownloadSettings.getInstance(downloadInfo.getDbId()).getJsonObject(StringDecoder.decode(""));
        File file2 = null;
        String strOptString = jsonObject != null ? jsonObject.optString(StringDecoder.decode("")) : null;
        if (!TextUtils.isEmpty(strOptString) && !TextUtils.isEmpty(strOptString)) {
            file2 = new File(StringAppender.appendAndBuild(StringAppender.newBuilder(path), File.separator, strOptString));
        }
        try {
            if (file2 != null && file2.createNewFile()) {
                file2.deleteOnExit();
            }
            return true;
        } catch (IOException unused) {
            return false;
        }
    }

    /**
     * Strategy the polling task uses to ask whether installs are now allowed;
     * requestInstallPermission supplies one for each branch.
     */
    public interface InstallPermissionChecker {
        boolean checkInstallAllowed(@NonNull Context context);
    }

    public interface InstallResult {
    }

    /**
     * Bridges foreground changes to a PermissionCheckHandler: leaving the app starts the polling,
     * and coming back finishes the check.
     */
    public static class InstallListener implements ForegroundListener {
        public JSONObject config;
        public final int timeoutMillis;
        public final PermissionCheckHandler task;

        public InstallListener(Context context, Intent intent, int downloadId, JSONObject config, InstallPermissionChecker checker) {
            this.config = config;
            // Poll interval in milliseconds, default 1000; the handler and the task skip polling
            // for values outside 1..10000.
            this.timeoutMillis = config.optInt(StringDecoder.decode(""), 1000);
            this.task = new PermissionCheckHandler(context, intent, downloadId, checker, this.timeoutMillis);
        }

        @Override
        public void onForeground() {
            // Posts the finishing message only if no result has been sent yet; the listener
            // unregisters itself either way, so it runs once.
            if (!this.task.resultSent) {
                Message messageObtain = Message.obtain();
                messageObtain.what = 2;
                this.task.handler.sendMessage(messageObtain);
            }
            ForegroundMonitor.InstanceHolder.INSTANCE.removeListener(this);
            InstallPermissionHelper.pendingListener = null;
        }

        @Override
        public void onBackground() {
            // The default timeout is 20 seconds.
            int iOptInt = this.config.optInt(StringDecoder.decode(""), 20);
            Message messageObtain = Message.obtain();
            messageObtain.what = 1;
            // Message 1 starts the first permission poll right away.
            this.task.handler.sendMessage(messageObtain);
            // timeout is configured in seconds
            if (iOptInt > 0 && iOptInt < 60) {
                // For example, 20 gives a finishing message after 20000 ms; 0, negative values and
                // values of 60 or more set no timeout, so only a grant or the return to the
                // foreground ends the watch.
                Message messageObtain2 = Message.obtain();
                messageObtain2.what = 2;
                this.task.handler.sendMessageDelayed(messageObtain2, iOptInt * 1000);
            }
        }
    }

    /**
     * Runs on the main looper as a two-message state machine: message 1 submits one background
     * poll, and message 2 ends the watch. checkState and taskId are static, so they hold the
     * latest handler's values across instances.
     */
    public static class PermissionCheckHandler implements MessageHandler.Callback {
        public static int checkState;
        public static int taskId;
        public Future<Boolean> checkFuture;
        public boolean resultSent = false;
        public final Context context;
        public final Intent intent;
        public final InstallPermissionChecker callback;
        public final Handler handler;
        public final long delayMillis;

        public PermissionCheckHandler(Context context, Intent intent, int downloadId, InstallPermissionChecker checker, long delayMillis) {
            this.context = context;
            this.intent = intent;
            taskId = downloadId;
            this.callback = checker;
            this.handler = new MessageHandler(Looper.getMainLooper(), this);
            this.delayMillis = delayMillis;
        }

        @Override
        public void handleMessage(Message message) {
            int what = message.what;
            if (what == 1) {
                long delay = this.delayMillis;
                // Intervals outside 1..10000 ms disable polling, but message 2 can still finish
                // the watch.
                if (delay <= 0 || delay > 10000) {
                    return;
                }
                checkState = 1;
                // Each submission is a single check; PermissionCheckTask reposts message 1 after
                // delayMillis when the grant is still missing, which forms the loop.
                this.checkFuture = DownloadManager2.getDefaultExecutor().submit(new PermissionCheckTask(this.handler, this.context, this.callback, this.delayMillis));
                return;
            }
            if (what == 2) {
                checkState = 2;
                // Pending polls and timeouts are removed and the running check is cancelled, so
                // the loop cannot restart after finishing.
                this.handler.removeMessages(2);
                this.handler.removeMessages(1);
                Future<Boolean> future = this.checkFuture;
                if (future != null) {
                    future.cancel(true);
                }
                // The follow-up runs once per handler. On API 29 and above it also needs the app
                // in the foreground; otherwise it waits for a later message 2.
                if (!this.resultSent && (android.os.Build.VERSION.SDK_INT < 29 || ForegroundMonitor.InstanceHolder.INSTANCE.isForeground())) {
                    // With the original intent, the flow resumes by reopening it. Without one,
                    // InstallHelper.doInstall runs for the stored download only when its info
                    // reports an error state.
                    if (this.intent != null) {
                        InstallPermissionHelper.startSettingsIntent(this.context, this.intent);
                    } else {
                        DownloadInfo downloadInfo = DownloadManager.getInstance(this.context).getTask(taskId);
                        if (downloadInfo != null && downloadInfo.isErrorState()) {
                            InstallHelper.doInstall(this.context, taskId, false);
                        }
                    }
                    this.resultSent = true;
                }
                // The event is logged on every message 2, whether or not the follow-up ran, and
                // records whether an intent was present and whether installs are now allowed.
                boolean withoutIntent = this.intent == null;
                int downloadId = taskId;
                boolean installAllowed = InstallPermissionHelper.isInstallAllowed(this.context);
                JSONObject extra = new JSONObject();
                try {
                    if (withoutIntent) {
                        extra.put(StringDecoder.decode(""), 1);
                    } else {
                        extra.put(StringDecoder.decode(""), 2);
                    }
                    if (installAllowed) {
                        extra.put(StringDecoder.decode(""), 1);
                    } else {
                        extra.put(StringDecoder.decode(""), 2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                DownloadManager2.getLogger().logEvent(downloadId, StringDecoder.decode(""), extra);
            }
        }
    }

    /**
     * One background poll: it asks the checker, then posts message 2 when installs are allowed or
     * a delayed message 1 otherwise. It always returns FALSE, so the future's value carries no
     * meaning.
     */
    public static class PermissionCheckTask implements Callable {
        public final Context context;
        public final InstallPermissionChecker callback;
        public final Handler handler;
        public final long delayMillis;

        public PermissionCheckTask(Handler handler, Context context, InstallPermissionChecker checker, long delayMillis) {
            this.context = context;
            this.callback = checker;
            this.handler = handler;
            this.delayMillis = delayMillis;
        }

        @Override
        public Object call() throws Exception {
            try {
                if (this.callback == null) {
                    return Boolean.FALSE;
                }
                long delay = this.delayMillis;
                // The same 1..10000 ms bound as the handler, so an out-of-range interval never
                // starts a loop.
                if (delay <= 0 || delay > 10000) {
                    return Boolean.FALSE;
                }
                Context context = this.context;
                boolean installAllowed = false;
                // A null context counts as not allowed, so polling continues until a message 2
                // stops it.
                if (context != null) {
                    installAllowed = this.callback.checkInstallAllowed(context);
                }
                Message message = Message.obtain();
                if (installAllowed) {
                    message.what = 2;
                    this.handler.sendMessage(message);
                } else {
                    // not granted yet: poll again after the delay
                    message.what = 1;
                    this.handler.sendMessageDelayed(message, this.delayMillis);
                }
            } catch (Throwable unused) {
                // polling failures are ignored
            }
            return Boolean.FALSE;
        }
    }
}
