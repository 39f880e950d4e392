/*
 * Installs a process-wide uncaught-exception handler that turns matching crashes into log records,
 * and offers static helpers that report events, throwables and request failures through one shared
 * instance. install() creates or reuses that instance, skips tasks whose hash code it has already
 * seen, and hands each new task to a single-thread executor. uninstall() shuts the pools down,
 * restores the earlier default handler and forgets seen tasks. On a crash, handleException renders
 * the trace text, picks the first pending task whose filters match a trace line (or builds a
 * fallback task when certain substrings appear) and logs it through LogReporter before the earlier
 * handler runs. ReportUtils queues its upload work on the same executor.
 */
package app.report2;

import android.content.Context;
import android.text.TextUtils;

import app.crypto2.StringDecoder;
import app.text.StringAppender;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class CrashReporter2 extends CrashReporter implements Thread.UncaughtExceptionHandler {

    /**
     * A task whose hash code is already here is not submitted again; only uninstall() empties the
     * set, after which the same task can be installed anew.
     */
    public static Set<Integer> reportedHashes = Collections.synchronizedSet(new HashSet<Integer>());

    /**
     * Null until getExecutor() first runs; after a shutdown, the next getExecutor() call replaces
     * it with a new pool.
     */
    public static ExecutorService executor;

    public Context context;

    /**
     * Worker threads are named from a decoded prefix plus a counter that starts at 1. run()
     * swallows every Throwable, so a failing task ends its worker quietly instead of reaching the
     * uncaught-exception handler.
     */
    public static final ThreadFactory threadFactory = new ThreadFactory() {
        public final AtomicInteger counter = new AtomicInteger(1);

        public final Thread newThread(Runnable r) {
            return new Thread(r, new StringBuilder(StringDecoder.decode("")).append(counter.getAndIncrement()).toString()) {
                public final void run() {
                    try {
                        super.run();
                    } catch (Throwable th) {
                    }
                }
            };
        }
    };

    /**
     * Rejects a task whose value is null or empty with LocationException. Otherwise it returns the
     * shared instance, including when a step inside fails and only a stack trace is printed.
     */
    public static synchronized CrashReporter2 install(Context context, ReportTask task) throws LocationException {
        if (task.getValue() == null || "".equals(task.getValue())) {
            throw new LocationException(StringDecoder.decode(""));
        }
        try {
            if (reportedHashes.add(task.hashCode())) {
                try {
                    // The first install builds the instance, which may register itself as default
                    // handler. Every later install with an unseen task sets enabled to false, so
                    // each ListInsertTask after the first receives startEnabled false.
                    if (instance == null) {
                        instance = new CrashReporter2(context);
                    } else {
                        instance.enabled = false;
                    }
                    boolean startEnabled = instance.enabled;
                    final CrashReporter2 reporter = (CrashReporter2) instance;
                    try {
                        ExecutorService ex = getExecutor();
                        // A null or shut-down executor skips the insert. A rejection, such as from
                        // a full 256-slot queue, drops it silently.
                        if (ex != null && !ex.isShutdown()) {
                            ex.submit(new ListInsertTask(reporter, task, startEnabled));
                        }
                    } catch (RejectedExecutionException rejectedExecutionException) {
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                } catch (Throwable th2) {
                    th2.printStackTrace();
                }
            } else {
                // A duplicate task returns at once with nothing submitted.
                return (CrashReporter2) instance;
            }
        } catch (Throwable th3) {
            th3.printStackTrace();
        }
        return (CrashReporter2) instance;
    }

    /**
     * Both pools are shut down before the handler is touched. The earlier handler is restored only
     * while this reporter is still the default, so a handler installed later by other code stays
     * in place.
     */
    public static synchronized void uninstall() {
        try {
            if (executor != null) {
                executor.shutdown();
            }
            if (LogStore.threadPool != null && !LogStore.threadPool.isShutdown()) {
                LogStore.threadPool.shutdown();
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        try {
            if (instance != null) {
                Thread.UncaughtExceptionHandler currentDefault = Thread.getDefaultUncaughtExceptionHandler();
                CrashReporter reporter = instance;
                if (currentDefault == reporter && reporter.defaultHandler != null) {
                    Thread.setDefaultUncaughtExceptionHandler(reporter.defaultHandler);
                }
            }
            instance = null;
            reportedHashes.clear();
        } catch (Throwable th2) {
            th2.printStackTrace();
        }
    }

    /**
     * Goes through scheduleUpload, which runs at most once per 60 seconds, so frequent calls
     * mostly do nothing.
     */
    public static void flushPending() {
        if (instance != null) {
            CrashReporter2 r = (CrashReporter2) instance;
            ReportUtils.scheduleUpload(r.context);
        }
    }

    @Override
    public final void reportEvent(ReportTask task, String level, String source) {
        if (LogReporter.isReportable(task) && source != null && !"".equals(source)) {
            LogReporter.logMessage(this.context, task, 1, source, level);
        }
    }

    @Override
    public final void handleException(Throwable th, int reportType, String message, String extra) {
        Context context = this.context;
        String stackTrace = null;
        StringWriter writer = null;
        PrintWriter printer = null;
        try {
            writer = new StringWriter();
            printer = new PrintWriter(writer);
            Throwable t = th;
            // printStackTrace already writes the Caused by sections, and each cause is then
            // printed again on its own. A throwable with two nested causes therefore shows the
            // innermost cause three times in the text.
            t.printStackTrace(printer);
            while ((t = t.getCause()) != null) {
                t.printStackTrace(printer);
            }
            String stackString = writer.toString();
            stackTrace = stackString;
        } catch (Throwable th2) {
            th2.printStackTrace();
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (Throwable th3) {
                th3.printStackTrace();
            }
            try {
                if (printer != null) {
                    printer.close();
                }
            } catch (Throwable th4) {
                th4.printStackTrace();
            }
        }
        List<ReportTask> items = ReportUtils.getPendingItems();
        ReportTask matchedTask = null;
        // A null list becomes empty, so the filter loop runs zero times and only the fallback
        // checks below can choose a task.
        if (items == null) {
            items = new ArrayList();
        }
        if (stackTrace != null && !"".equals(stackTrace)) {
            // continue matched moves to the next pending task; break matched stops at the first
            // match, so earlier items in the list win.
            matched:
            for (ReportTask task : items) {
                String[] filters = task.getParts();
                if (filters == null) {
                    continue;
                }
                try {
                    String[] lines = stackTrace.split("\n");
                    int count = lines.length;
                    int i = 0;
                    // a trace containing a marker line is never matched against the filters
                    while (true) {
                        if (i >= count) {
                            break;
                        }
                        String line = lines[i].trim();
                        // A marker is a non-empty trimmed line that starts with one decoded prefix
                        // and also contains a second decoded text.
                        boolean isMarker = !TextUtils.isEmpty(line)
                                && line.startsWith(StringDecoder.decode(""))
                                && line.contains(StringDecoder.decode(""));
                        if (isMarker) {
                            continue matched;
                        }
                        i++;
                    }
                    for (String line : lines) {
                        if (ReportUtils.matchesFilter(filters, line.trim())) {
                            matchedTask = task;
                            break matched;
                        }
                    }
                } catch (Throwable th5) {
                    th5.printStackTrace();
                }
            }
            // Fallbacks: a single-part task when one substring is present; failing that, a
            // three-part task marked version 1 when any of three other substrings appears. A
            // failed build leaves matchedTask null.
            if (matchedTask == null) {
                if (stackTrace.contains(StringDecoder.decode(""))) {
                    try {
                        ReportTask one = Codec.buildSinglePartTask();
                        matchedTask = one;
                    } catch (LocationException e) {
                        e.printStackTrace();
                    }
                }
                if (matchedTask == null) {
                    if (stackTrace.contains(StringDecoder.decode(""))
                            || stackTrace.contains(StringDecoder.decode(""))
                            || stackTrace.contains(StringDecoder.decode(""))) {
                        try {
                            matchedTask = Codec.buildThreePartTask();
                            matchedTask.version = 1;
                        } catch (LocationException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        if (LogReporter.isReportable(matchedTask)) {
            // Every newline becomes a decoded separator, so the whole trace travels as one line of
            // the body.
            String formatted = stackTrace.replaceAll("\n", StringDecoder.decode(""));
            String summary = th.toString();
            // An empty toString() of the throwable stops the report before anything is logged.
            if (summary == null || "".equals(summary)) {
                return;
            }
            // Body order is the message through StringAppender, then extra wrapped between two
            // decoded delimiters, then the flattened trace.
            StringBuilder builder = new StringBuilder();
            if (message != null) {
                StringAppender.append("", builder, message);
            }
            if (extra != null) {
                builder.append(StringDecoder.decode(""));
                builder.append(extra);
                builder.append(StringDecoder.decode(""));
            }
            builder.append(formatted);
            LogReporter.logMessage(context, matchedTask, reportType, summary, builder.toString());
        }
    }

    /**
     * With no existing default handler, this reporter takes the slot and becomes enabled.
     * Otherwise the existing handler's toString() is tested: if it lacks a decoded prefix but
     * contains either of two decoded texts, that handler is left in place and enabled is false. In
     * every other case this reporter wraps it, keeping defaultHandler for chaining. An exception
     * leaves enabled unchanged.
     */
    public CrashReporter2(Context context) {
        this.context = context;
        try {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            if (defaultHandler == null) {
                Thread.setDefaultUncaughtExceptionHandler(this);
                enabled = true;
                return;
            }
            String handlerName = defaultHandler.toString();
            if (!handlerName.startsWith(StringDecoder.decode(""))
                    && (handlerName.indexOf(StringDecoder.decode("")) != -1
                    || handlerName.indexOf(StringDecoder.decode("")) != -1)) {
                enabled = false;
                return;
            }
            Thread.setDefaultUncaughtExceptionHandler(this);
            enabled = true;
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Joins key, action, platform, version and name behind a decoded prefix with decoded
     * separators between them. The joined text goes into the level (body) slot of reportEvent. Any
     * failure is swallowed.
     */
    public static void logEvent(ReportTask task, String key, String action, String platform, String version, String name) {
        try {
            if (instance != null) {
                StringBuilder builder = new StringBuilder(StringDecoder.decode(""));
                builder.append(key);
                builder.append(StringDecoder.decode(""));
                builder.append(action);
                builder.append(StringDecoder.decode(""));
                builder.append(platform);
                builder.append(StringDecoder.decode(""));
                builder.append(version);
                builder.append(StringDecoder.decode(""));
                builder.append(name);
                instance.reportEvent(task, builder.toString(), StringDecoder.decode(""));
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Errors raised while reporting are swallowed, so callers can use this inside their own catch
     * blocks without a second failure escaping.
     */
    public static void reportThrowable(Throwable th, String tag, String message) {
        try {
            if (instance != null) {
                instance.handleException(th, 1, tag, message);
            }
        } catch (Throwable th2) {
        }
    }

    /** Logs a failed request of the product: the address and the texts the failure came with. */
    public static void reportFailure(ReportTask task, String url, String suggestion, String detail, String hint, String description) {
        // The parts are joined with single spaces, and a null part prints as "null"; for example
        // url "a", suggestion null, hint "h", detail "d" gives "a null h d".
        if (instance != null) {
            LogReporter.logMessage(((CrashReporter2) instance).context, task, 1, description,
                    url + " " + suggestion + " " + hint + " " + detail);
        }
    }

    /**
     * Core and maximum pool size are both 1, and the queue holds 256 tasks. With one task running
     * and 256 waiting, the next submit throws RejectedExecutionException. Because a shut-down pool
     * is replaced, calls after uninstall() bring the executor back.
     */
    public static synchronized ExecutorService getExecutor() {
        try {
            if (executor == null || executor.isShutdown()) {
                executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
                        new LinkedBlockingQueue(256), threadFactory);
            }
        } catch (Throwable th) {
        }
        return executor;
    }

    /**
     * A null exception is ignored. The earlier handler is restored before it is called, so a later
     * crash goes straight to it. With no earlier handler, the crash is only logged.
     */
    public final void uncaughtException(Thread thread, Throwable exception) {
        if (exception == null) {
            return;
        }
        handleException(exception, 0, null, null);
        if (defaultHandler != null) {
            try {
                Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
            } catch (Throwable th) {
            }
            defaultHandler.uncaughtException(thread, exception);
        }
    }
}
