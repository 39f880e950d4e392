/*
 * Detects a stalled main thread from a worker HandlerThread. Each run of ticker posts idleReset to
 * the front of the main queue and clears the volatile idle flag. On later ticks it checks whether
 * the main thread has set that flag back. If the flag is still clear for threshold consecutive
 * ticks, it collects stack traces and passes them to listener.anrStack once per stall. The ticker
 * also reports through listener.unexcept when the time since its own previous tick exceeds
 * timeoutMillis. paused starts true and ticker reposts itself only while not paused, so a caller
 * must clear paused and post ticker to workerHandler to start the loop.
 */
package com.efs.sdk.pa.anr;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import app.text.StringAppender;
import app.crypto2.StringDecoder;
import com.efs.sdk.pa.PAANRListener;

import java.util.Iterator;
import java.util.Map;

public final class AnrWatchDog {
    private Application application;
    public long interval;
    public final long timeoutMillis;
    public PAANRListener listener;
    public volatile boolean idle = true;
    public long threshold = 4;
    public final Handler mainHandler;
    public Handler workerHandler;
    private HandlerThread workerThread;
    public final Thread mainThread;
    public boolean paused = true;

    public boolean mainOnly;

    public AnrWatchDog(Application application, long timeoutMillis) {
        this(application, timeoutMillis, true);
    }

    /**
     * mainOnly chooses between dumping only the main thread and dumping every thread with the main
     * thread first.
     */
    public AnrWatchDog(Application application, long timeoutMillis, boolean mainOnly) {
        this.timeoutMillis = timeoutMillis;
        this.application = application;
        this.mainOnly = mainOnly;
        // Spreads 80% of the timeout over threshold ticks. For example, timeoutMillis 5000 gives
        // 4000 / 4 = 1000 ms, so a stall is reported after about 4 s. Below 100 ms the interval is
        // clamped to 100 and threshold becomes timeoutMillis / 100. For example, 200 gives
        // threshold 2. Under 100 ms threshold becomes 0, which idleCount, always at least 1 when
        // compared, never equals, so no stack is reported.
        interval = (long) (timeoutMillis * 0.8f) / threshold;
        if (interval < 100) {
            interval = 100;
            threshold = timeoutMillis / 100;
        }
        String tag = StringDecoder.decode("");
        StringBuilder builder = new StringBuilder(StringDecoder.decode(""));
        StringAppender.append(builder, interval, "");
        Log.i(tag, builder.append(interval).toString());
        mainThread = Looper.getMainLooper().getThread();
        mainHandler = new Handler(Looper.getMainLooper());

        // The worker thread starts here, so workerHandler can accept posts as soon as construction
        // ends.
        workerThread = new HandlerThread(StringDecoder.decode(""));
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
    }

    // Runs on the worker thread; checks whether the main thread consumed the last posted reset.
    public final Runnable ticker = new Runnable() {
        @Override
        public final void run() {
            // Returning without reposting stops the tick loop until ticker is posted again.
            if (paused) {
                return;
            }
            final long curTime = SystemClock.uptimeMillis();
            // lastTickTime starts at zero, so on the first run elapsed is measured from uptime
            // zero unless a caller sets it first. Normally elapsed is about one interval. A value
            // over timeoutMillis means the worker itself ran late.
            final long elapsed = curTime - lastTickTime;
            if (elapsed > timeoutMillis) {
                if (listener != null) {
                    listener.unexcept(elapsed);
                }
            }
            // idle is true only after the main looper has run the last idleReset, or on the first
            // tick. Posting at the front of the queue makes the probe the next message the main
            // thread handles, whatever is already queued.
            if (idle) {
                idleCount = 0;
                idle = false;
                mainHandler.postAtFrontOfQueue(idleReset);
            } else {
                // The count keeps growing through a stall, and the report fires only on the tick
                // where it equals threshold, so one stall gives one report. The volatile flag is
                // read again because the main thread may have run idleReset since the first read.
                idleCount++;
                if (!idle) {
                    if (idleCount >= threshold && idleCount == threshold) {
                        final StringBuilder sb = new StringBuilder();
                        if (mainOnly) {
                            sb.append(dumpThread(mainThread));
                        } else {
                            // dumpAllThreads returns false only when no threads are listed. The
                            // tick is then rescheduled without reporting.
                            if (!dumpAllThreads(sb)) {
                                lastTickTime = SystemClock.uptimeMillis();
                                workerHandler.postDelayed(ticker, interval);
                                return;
                            }
                        }
                        // Nothing is reported without a listener or when the dump is empty.
                        if (null != listener && sb.length() > 0) {
                            listener.anrStack(sb.toString());
                        }
                    }
                }
            }
            // The time is taken after any dump, so dumping time does not count toward the next
            // elapsed check.
            lastTickTime = SystemClock.uptimeMillis();
            workerHandler.postDelayed(ticker, interval);
        }
    };
    /**
     * Touched only by ticker on the worker thread; it holds the number of consecutive ticks on
     * which the probe has still been pending.
     */
    public long idleCount = 0;
    public long lastTickTime;
    /**
     * Runs on the main thread. Setting idle shows that the main looper has dispatched this message
     * since it was posted.
     */
    public final Runnable idleReset = new Runnable() {
        @Override
        public final void run() {
            idle = true;
        }
    };

    /**
     * Writes one header line with name, priority and state, then one prefixed line per frame, then
     * a blank line. A thread with no frames yields just the header and the blank line.
     */
    public static String dumpThread(Thread thread) {
        final StringBuilder buffer = new StringBuilder();

        StackTraceElement[] elements = thread.getStackTrace();
        buffer.append(thread.getName());
        buffer.append(" ");
        buffer.append(thread.getPriority());
        buffer.append(" ");
        buffer.append(thread.getState());
        buffer.append("\n");
        for (StackTraceElement element : elements) {
            String elementString = element.toString();
            buffer.append(StringDecoder.decode(""));
            buffer.append(elementString);
            buffer.append('\n');
        }
        buffer.append("\n");
        return buffer.toString();
    }

    /**
     * Appends all threads except the main thread in map iteration order, and inserts the main
     * thread's section at the very start of headSb. It returns false only when the map is empty.
     */
    public static boolean dumpAllThreads(StringBuilder headSb) {
        Map<Thread, StackTraceElement[]> map = Thread.getAllStackTraces();
        if (map.size() == 0) {
            return false;
        }
        Iterator<Thread> keys = map.keySet().iterator();
        boolean mainFind = false;
        while (keys.hasNext()) {
            Thread tempThread = keys.next();
            StackTraceElement[] elements = map.get(tempThread);
            // The main thread is matched by id against the main looper's thread.
            if (tempThread.getId() == Looper.getMainLooper().getThread().getId()) {
                mainFind = true;
                // The main thread's section is built in its own buffer so that it can be inserted
                // at index 0 after other threads may already have been appended.
                StringBuilder buffer = new StringBuilder();
                buffer.append(tempThread.getName());
                buffer.append(" ");
                buffer.append(tempThread.getPriority());
                buffer.append(" ");
                buffer.append(tempThread.getState());
                buffer.append("\n");
                for (int i = 0; i < elements.length; i++) {
                    String elementString = elements[i].toString();
                    buffer.append(StringDecoder.decode(""));
                    buffer.append(elementString);
                    buffer.append('\n');
                }
                buffer.append("\n");
                // The main thread goes first.
                headSb.insert(0, buffer.toString());
            } else {
                headSb.append(tempThread.getName());
                headSb.append(" ");
                headSb.append(tempThread.getPriority());
                headSb.append(" ");
                headSb.append(tempThread.getState());
                headSb.append("\n");
                for (int i = 0; i < elements.length; i++) {
                    String elementString = elements[i].toString();
                    headSb.append(StringDecoder.decode(""));
                    headSb.append(elementString);
                    headSb.append('\n');
                }
                headSb.append("\n");
            }
        }
        // The main thread is missing from the map here, so it is dumped directly and still placed
        // first.
        if (!mainFind) {
            Thread mainThread = Looper.getMainLooper().getThread();
            headSb.insert(0, dumpThread(mainThread));
        }
        return true;
    }
}
