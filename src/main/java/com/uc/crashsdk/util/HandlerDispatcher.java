/*
 * Hands out Handlers by index: 0, 1 and 3 run on HandlerThreads started on first use, and 2 runs
 * on the main looper. postDelayed wraps each caller runnable in a TaskRunnable with id 10 and
 * records runnable → {wrapper, index} in sTasks. When the wrapper runs, TaskRunnable.run calls
 * executeTask, which drops the entry and runs the original. isPending and remove look runnables up
 * in sTasks so remove can cancel the wrapper the handler actually holds; sTasks is guarded by
 * locking on itself, thread creation by the class lock.
 */
package com.uc.crashsdk.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import app.crypto2.StringDecoder;

import java.util.HashMap;

public class HandlerDispatcher {
    private static final boolean $assertionsDisabled;
    private static volatile HandlerThread sDefaultThread;
    private static volatile HandlerThread sIoThread;
    private static volatile HandlerThread sBgThread;
    private static Handler sDefaultHandler;
    private static Handler sIoHandler;
    private static Handler sMainHandler;
    private static Handler sBgHandler;
    // Original runnable -> { wrapping task, thread index }
    private static final HashMap<Object, Object[]> sTasks;

    /**
     * Indexes 0, 1 and 3 start their thread on first use, and index 2 wraps the main looper. Any
     * other index throws a RuntimeException whose message ends with that index.
     */
    public static Handler getHandler(final int threadIndex) {
        Handler handler = null;
        switch (threadIndex) {
            case 0: {
                if (HandlerDispatcher.sDefaultThread == null) {
                    createDefaultThread();
                }
                handler = HandlerDispatcher.sDefaultHandler;
                break;
            }
            case 1: {
                if (HandlerDispatcher.sIoThread == null) {
                    createIoThread();
                }
                handler = HandlerDispatcher.sIoHandler;
                break;
            }
            case 2: {
                if (HandlerDispatcher.sMainHandler == null) {
                    HandlerDispatcher.sMainHandler = new Handler(Looper.getMainLooper());
                }
                handler = HandlerDispatcher.sMainHandler;
                break;
            }
            case 3: {
                if (HandlerDispatcher.sBgHandler == null) {
                    createBgThread();
                }
                handler = HandlerDispatcher.sBgHandler;
                break;
            }
            default: {
                throw new RuntimeException(new StringBuilder(StringDecoder.decode("")).append(threadIndex).toString());
            }
        }
        return handler;
    }

    /**
     * True only between a post and either its run or its removal, because executeTask and remove
     * both delete the entry.
     */
    public static boolean isPending(final Runnable runnable) {
        if (runnable == null) {
            return false;
        }
        final Object value;
        synchronized (HandlerDispatcher.sTasks) {
            value = HandlerDispatcher.sTasks.get(runnable);
        }
        return value != null;
    }

    /**
     * Synchronized and rechecked so that concurrent first calls start only one thread; getLooper
     * blocks until the new thread has prepared its looper, so the Handler is built on a live
     * looper.
     */
    private static synchronized void createBgThread() {
        if (HandlerDispatcher.sBgThread == null) {
            (HandlerDispatcher.sBgThread = new HandlerThread(StringDecoder.decode(""), 0)).start();
            HandlerDispatcher.sBgHandler = new Handler(HandlerDispatcher.sBgThread.getLooper());
        }
    }

    private static synchronized void createIoThread() {
        if (HandlerDispatcher.sIoThread == null) {
            (HandlerDispatcher.sIoThread = new HandlerThread(StringDecoder.decode(""), 0)).start();
            HandlerDispatcher.sIoHandler = new Handler(HandlerDispatcher.sIoThread.getLooper());
        }
    }

    /**
     * Returns false for a null runnable or a missing handler, else the Handler's own result.
     * Posting the same runnable twice overwrites its map entry, so remove then cancels only the
     * later wrapper.
     */
    public static boolean postDelayed(final int threadIndex, final Runnable runnable, final long delayMillis) {
        if (runnable == null) {
            return false;
        }
        final Handler handler = getHandler(threadIndex);
        if (handler == null) {
            return false;
        }
        final TaskRunnable taskRunnable = new TaskRunnable(10, new Object[] { runnable });
        synchronized (HandlerDispatcher.sTasks) {
            // The entry is stored before posting, so a wrapper that runs at once still finds and
            // removes it.
            HandlerDispatcher.sTasks.put(runnable, new Object[] { taskRunnable, threadIndex });
        }
        return handler.postDelayed(taskRunnable, delayMillis);
    }

    /**
     * Removes the entry before running, so isPending is false during the run and a runnable that
     * reposts itself keeps its new entry.
     */
    public static void executeTask(final int taskId, final Object[] args) {
        if (taskId != 10) {
            if (!HandlerDispatcher.$assertionsDisabled) {
                throw new AssertionError();
            }
        }
        else {
            if (!HandlerDispatcher.$assertionsDisabled && args == null) {
                throw new AssertionError();
            }
            final Runnable runnable = (Runnable)args[0];
            synchronized (HandlerDispatcher.sTasks) {
                if (HandlerDispatcher.sTasks.get(runnable) != null) {
                    HandlerDispatcher.sTasks.remove(runnable);
                }
            }
            runnable.run();
        }
    }

    public static boolean post(final int threadIndex, final Runnable runnable) {
        return postDelayed(threadIndex, runnable, 0L);
    }

    /**
     * Looks up the wrapper and its index, cancels the wrapper on the matching handler, then drops
     * the entry; unknown runnables are ignored. The map lock is released between lookup and
     * removal, so the entry is checked again before it is removed.
     */
    public static void remove(final Runnable runnable) {
        if (runnable == null) {
            return;
        }
        final Object[] value;
        synchronized (HandlerDispatcher.sTasks) {
            value = HandlerDispatcher.sTasks.get(runnable);
        }
        if (value == null) {
            return;
        }
        final Handler handler;
        // value[1] is the boxed index stored by postDelayed; an unknown index skips the cancel and
        // only the map entry is dropped.
        switch ((int)value[1]) {
            default: {
                handler = null;
                break;
            }
            case 0: {
                handler = HandlerDispatcher.sDefaultHandler;
                break;
            }
            case 1: {
                handler = HandlerDispatcher.sIoHandler;
                break;
            }
            case 2: {
                handler = HandlerDispatcher.sMainHandler;
                break;
            }
            case 3: {
                handler = HandlerDispatcher.sBgHandler;
                break;
            }
        }
        if (handler != null) {
            handler.removeCallbacks((Runnable)value[0]);
        }
        synchronized (HandlerDispatcher.sTasks) {
            if (HandlerDispatcher.sTasks.get(runnable) != null) {
                HandlerDispatcher.sTasks.remove(runnable);
            }
        }
    }

    private static synchronized void createDefaultThread() {
        if (HandlerDispatcher.sDefaultThread == null) {
            (HandlerDispatcher.sDefaultThread = new HandlerThread(StringDecoder.decode(""), 10)).start();
            HandlerDispatcher.sDefaultHandler = new Handler(HandlerDispatcher.sDefaultThread.getLooper());
        }
    }

    static {
        $assertionsDisabled = true;
        sTasks = new HashMap<Object, Object[]>();
    }
}
