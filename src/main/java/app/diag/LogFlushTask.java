/*
 * Sends a report, then drains the cached report queue on a background thread. The given report
 * goes first; if it is empty or is sent, up to four cached reports follow, oldest first, and each
 * is removed once sent. The run stops at an empty cache or at the first failed send.
 */
package app.diag;

import android.content.Context;
import android.text.TextUtils;

import app.crypto2.StringDecoder;
import app.util.LogUtil;

public final class LogFlushTask implements Runnable {
    public final String message;
    public final Context context;

    public LogFlushTask(String message, Context context) {
        this.message = message;
        this.context = context;
    }

    @Override
    public final void run() {
        // A non-empty report that fails to send ends the run, and the cache is left untouched.
        if (!TextUtils.isEmpty(this.message) && !LogHelper.LogWriter.flushPending(this.context, this.message)) {
            return;
        }
        // 依次发送缓存中剩余的报告，最多 4 条
        for (int i = 0; i < 4; i++) {
            Context applicationContext = context;
            String pending;
            // Locks the same monitor as LogStore's static synchronized methods, so reading the
            // oldest entry cannot interleave with a put or a removal.
            synchronized (LogHelper.LogStore.class) {
                LogUtil.format(LogHelper.LogStore.logTag, StringDecoder.decode(""));
                pending = null;
                if (applicationContext != null) {
                    LogHelper.LogStore.CacheDocument cache = LogHelper.LogStore.loadCache(applicationContext);
                    if (!cache.entries.isEmpty()) {
                        try {
                            // Takes the oldest value, and a successful send removes it: with A and
                            // B cached, the loop sends A, then B, then finds the cache empty.
                            pending = cache.entries.entrySet().iterator().next().getValue();
                        } catch (Throwable th) {
                            LogUtil.logError(th);
                        }
                    }
                }
            }
            if (TextUtils.isEmpty(pending) || !LogHelper.LogWriter.flushPending(this.context, pending)) {
                return;
            }
        }
    }
}
