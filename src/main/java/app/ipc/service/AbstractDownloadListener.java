/*
 * Gives every DownloadListener2 callback a default body that only writes a debug log line about
 * the task, so subclasses override just the events they act on. Each method first checks
 * Logger.isDebugEnabled() and a non-null task, so at the INFO level Logger starts with nothing is
 * built or logged. Error, retry and warning callbacks format the task's file name with the
 * exception's detail message, and substitute a decoded placeholder when the exception is null.
 */
package app.ipc.service;

import app.crypto2.StringDecoder;
import app.download.exception.DownloadException;
import app.download.segment.DownloadInfo;
import app.log.Logger;

public abstract class AbstractDownloadListener implements DownloadListener2 {
    /**
     * Passed to Logger.debug as the tag, which Logger.buildTag rewrites before it reaches
     * android.util.Log.
     */
    public static final String tag = "";

    @Override
    public void onFinish(DownloadInfo task) {
        // Testing the level first skips building the message when debug output is off, and the
        // null check keeps task.fileName from throwing.
        if (Logger.isDebugEnabled() && task != null) {
            Logger.debug(tag, StringDecoder.decode("") + task.fileName);
        }
    }

    @Override
    public void onError(DownloadInfo task, DownloadException e) {
        if (Logger.isDebugEnabled() && task != null) {
            // A null exception still produces a log line, with a decoded substitute where the
            // detail message would go.
            Logger.debug(tag, String.format(StringDecoder.decode(""), task.fileName, e != null ? e.detailMessage : StringDecoder.decode("")));
        }
    }

    @Override
    public void onStart(DownloadInfo task) {
        if (Logger.isDebugEnabled() && task != null) {
            Logger.debug(tag, StringDecoder.decode("") + task.fileName);
        }
    }

    @Override
    public void onRetry(DownloadInfo task, DownloadException e) {
        if (Logger.isDebugEnabled() && task != null) {
            Logger.debug(tag, String.format(StringDecoder.decode(""), task.fileName, e != null ? e.detailMessage : StringDecoder.decode("")));
        }
    }

    @Override
    public void onProgress(DownloadInfo task) {
        // The totalSize check prevents division by zero. Casting the numerator to float makes the
        // division fractional: 25 of 200 bytes gives 25 / 200 * 100 = 12.5.
        if (Logger.isDebugEnabled() && task != null && task.totalSize != 0) {
            float progress = (float) task.getCurrentBytes() / task.totalSize * 100f;

            Logger.debug(tag, String.format(StringDecoder.decode(""), task.fileName, progress));
        }
    }

    @Override
    public void onWait(DownloadInfo task) {
        if (Logger.isDebugEnabled() && task != null) {
            // Logs the autoRename flag after a space, next to the file name.
            Logger.debug(tag, StringDecoder.decode("") + task.fileName + " " + task.autoRename);
        }
    }

    @Override
    public void onPause(DownloadInfo task) {
        if (Logger.isDebugEnabled() && task != null) {
            Logger.debug(tag, StringDecoder.decode("") + task.fileName);
        }
    }

    @Override
    public void onCancel(DownloadInfo task) {
        if (Logger.isDebugEnabled() && task != null) {
            Logger.debug(tag, StringDecoder.decode("") + task.fileName);
        }
    }

    @Override
    public void onRemove(DownloadInfo task) {
        if (Logger.isDebugEnabled() && task != null) {
            Logger.debug(tag, StringDecoder.decode("") + task.fileName);
        }
    }

    @Override
    public void onWarning(DownloadInfo task, DownloadException e) {
        if (Logger.isDebugEnabled() && task != null) {
            Logger.debug(tag, String.format(StringDecoder.decode(""), task.fileName, e != null ? e.detailMessage : StringDecoder.decode("")));
        }
    }

    @Override
    public void onComplete(DownloadInfo task) {
        if (Logger.isDebugEnabled() && task != null) {
            Logger.debug(tag, StringDecoder.decode("") + task.fileName);
        }
    }
}
