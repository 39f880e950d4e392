/*
 * Dispatches crash SDK events to one optional ICrashClient and to four lists of
 * ValueCallback<Bundle> listeners: log, client-process log, restart and stats. Each notify method
 * calls the client first and then walks the matching list, building a new Bundle for each
 * listener. Each list is created lazily when its first callback is added. After that, the list
 * object serves as the lock for both adding and iterating. prepareForUpload and getCallbackInfo
 * only consult the client and fall back to the input file or an empty result.
 */
package com.uc.crashsdk;

import android.os.Bundle;
import android.webkit.ValueCallback;

import app.crypto2.StringDecoder;
import com.uc.crashsdk.export.ICrashClient;
import com.uc.crashsdk.util.CrashLog;
import com.uc.crashsdk.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class CrashCallbackHub {
    private static final Object callbackLock = new Object();
    /**
     * The lists are volatile so the double-checked lazy creation in the add methods publishes a
     * fully built list to other threads.
     */
    private static volatile List<ValueCallback<Bundle>> logCallbacks;
    private static volatile List<ValueCallback<Bundle>> clientLogCallbacks;
    private static volatile List<ValueCallback<Bundle>> restartCallbacks;
    private static volatile List<ValueCallback<Bundle>> statsCallbacks;
    private static ICrashClient crashClient;
    /**
     * Each list accepts at most this many callbacks. With three already added, the next add call
     * returns false and the callback is not stored.
     */
    private static int maxCallbacks = 3;

    public static void setCrashClient(ICrashClient client) {
        crashClient = client;
    }

    /**
     * The inner null check under callbackLock stops two racing first calls from each creating a
     * list and losing one of them.
     */
    public static boolean addLogCallback(final ValueCallback<Bundle> callback) {
        if (logCallbacks == null) {
            synchronized (callbackLock) {
                if (logCallbacks == null) {
                    logCallbacks = new ArrayList<>();
                }
            }
        }
        // Adding under the list's own lock means a notify loop holding the same lock never sees
        // the list change mid-iteration.
        synchronized (logCallbacks) {
            if (logCallbacks.size() >= maxCallbacks) {
                return false;
            }
            logCallbacks.add(callback);
            return true;
        }
    }

    public static boolean addClientLogCallback(final ValueCallback<Bundle> callback) {
        if (clientLogCallbacks == null) {
            synchronized (callbackLock) {
                if (clientLogCallbacks == null) {
                    clientLogCallbacks = new ArrayList<>();
                }
            }
        }
        synchronized (clientLogCallbacks) {
            if (clientLogCallbacks.size() >= maxCallbacks) {
                return false;
            }
            clientLogCallbacks.add(callback);
            return true;
        }
    }

    public static boolean addRestartCallback(final ValueCallback<Bundle> callback) {
        if (restartCallbacks == null) {
            synchronized (callbackLock) {
                if (restartCallbacks == null) {
                    restartCallbacks = new ArrayList<>();
                }
            }
        }
        synchronized (restartCallbacks) {
            if (restartCallbacks.size() >= maxCallbacks) {
                return false;
            }
            restartCallbacks.add(callback);
            return true;
        }
    }

    public static boolean addStatsCallback(final ValueCallback<Bundle> callback) {
        if (statsCallbacks == null) {
            synchronized (callbackLock) {
                if (statsCallbacks == null) {
                    statsCallbacks = new ArrayList<>();
                }
            }
        }
        synchronized (statsCallbacks) {
            if (statsCallbacks.size() >= maxCallbacks) {
                return false;
            }
            statsCallbacks.add(callback);
            return true;
        }
    }

    public static void notifyLogGenerated(String logFile, String className, String zipFilePath) {
        // With no log path, an error is logged and neither the client nor any listener is told.
        if (FileUtils.isEmpty(logFile)) {
            CrashLog.logErrorWithThrowable(StringDecoder.decode(""), StringDecoder.decode(""), null);
        } else {
            // When className matches the current process name, the log is treated as this
            // process's own. Any other name routes to the client-process variants and to
            // clientLogCallbacks.
            final boolean isSameClass = CrashHandler.getCurrentProcessName().equals(className);
            if (crashClient != null) {
                final File file = new File(logFile);
                try {
                    if (isSameClass) {
                        crashClient.onLogGenerated(file, zipFilePath);
                    } else {
                        crashClient.onClientProcessLogGenerated(className, file, zipFilePath);
                    }
                } catch (Throwable cause) {
                    // A failure in the client is logged so the listener lists are still notified.
                    FileUtils.logError(cause);
                }
            }

            List<ValueCallback<Bundle>> callbacks = logCallbacks;
            if (!isSameClass) {
                callbacks = clientLogCallbacks;
            }

            if (callbacks != null) {
                synchronized (callbacks) {
                    for (final ValueCallback<Bundle> callback : callbacks) {
                        try {
                            // Each listener gets a new Bundle, so changes one listener makes
                            // cannot leak into the next. The extra className entry is added only
                            // for client-process logs.
                            final Bundle bundle = new Bundle();
                            bundle.putString(StringDecoder.decode(""), logFile);
                            if (!isSameClass) {
                                bundle.putString(StringDecoder.decode(""), className);
                            }
                            bundle.putString(StringDecoder.decode(""), zipFilePath);
                            callback.onReceiveValue(bundle);
                        } catch (Throwable cause) {
                            // A throwing listener is logged and skipped, and the loop continues
                            // with the rest.
                            FileUtils.logError(cause);
                        }
                    }
                }
            }
        }
    }

    public static File prepareForUpload(File file) {
        // The client is read into a local once, so the null check and the call use the same
        // reference even if setCrashClient runs concurrently.
        ICrashClient client = crashClient;
        if (client != null) {
            try {
                // The client may return a different file to upload. If there is no client or it
                // throws, the original file is returned.
                return client.onBeforeUploadLog(file);
            } catch (Throwable cause) {
                FileUtils.logError(cause);
            }
        }
        return file;
    }

    public static void notifyCrashRestarting(boolean restarting) {
        ICrashClient client = crashClient;
        if (client != null) {
            try {
                client.onCrashRestarting(restarting);
            } catch (Throwable cause) {
                FileUtils.logError(cause);
            }
        }

        // Restart listeners receive a single boolean in their Bundle, under the same lock-per-list
        // iteration as the other lists.
        if (restartCallbacks != null) {
            synchronized (restartCallbacks) {
                for (final ValueCallback<Bundle> callback : restartCallbacks) {
                    try {
                        final Bundle bundle = new Bundle();
                        bundle.putBoolean(StringDecoder.decode(""), restarting);
                        callback.onReceiveValue(bundle);
                    } catch (Throwable cause) {
                        FileUtils.logError(cause);
                    }
                }
            }
        }
    }

    public static void notifyStatsAdded(String type, int successful, int failed) {
        ICrashClient client = crashClient;
        if (client != null) {
            // The client receives the stats type with its success and failure counts before the
            // listeners do.
            client.onAddCrashStats(type, successful, failed);
        }

        if (statsCallbacks != null) {
            synchronized (statsCallbacks) {
                for (final ValueCallback<Bundle> callback : statsCallbacks) {
                    try {
                        final Bundle bundle = new Bundle();
                        bundle.putString(StringDecoder.decode(""), type);
                        bundle.putInt(StringDecoder.decode(""), successful);
                        bundle.putInt(StringDecoder.decode(""), failed);
                        callback.onReceiveValue(bundle);
                    } catch (Throwable cause) {
                        FileUtils.logError(cause);
                    }
                }
            }
        }
    }

    /**
     * Returns the client's answer for the task, or an empty string when no client has been set.
     */
    public static String getCallbackInfo(String task, boolean from) {
        ICrashClient client = crashClient;
        if (client != null) {
            return client.onGetCallbackInfo(task, from);
        }
        return "";
    }

}
