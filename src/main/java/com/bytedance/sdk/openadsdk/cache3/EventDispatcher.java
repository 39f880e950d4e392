/*
 * Passes items to a background AdQueueThread through an Android Handler bound to that thread's
 * Looper. start launches the worker thread once, creates the handler and posts a what=5 message
 * with a 10 second delay. dispatch posts each item as a what=1 message and starts the dispatcher
 * first if needed. getDefault and getStub return two lazily created singleton stubs whose start,
 * dispatch and stop do nothing.
 */
package com.bytedance.sdk.openadsdk.cache3;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.core.AdPolicy;
import com.bytedance.sdk.openadsdk.stats.cache.EventCache;

import java.util.concurrent.atomic.AtomicBoolean;

public class EventDispatcher<T extends AdItem> {
    private Handler handler;
    private AdQueueThread<T> worker;
    private AtomicBoolean started;

    public EventDispatcher(AdStore<T> AdStore, AdPolicy<T> AdPolicy, AdQueueThread.QueueConfig queueConfig, AdQueueThread.Checker checker) {
        worker = new AdQueueThread<T>(AdStore, AdPolicy, queueConfig, checker);
        started = new AtomicBoolean(false);
    }

    public EventDispatcher(AdStore<T> AdStore, AdPolicy<T> AdPolicy, AdQueueThread.QueueConfig queueConfig, AdQueueThread.Checker checker, AdQueueThread<T> AdQueueThread) {
        worker = AdQueueThread;
        started = new AtomicBoolean(false);
    }

    /**
     * Leaves worker, started and handler null; both stubs below use it and override start,
     * dispatch and stop, so those fields are never touched through them.
     */
    public EventDispatcher() {
    }

    public static EventStub getDefault() {
        return EventStub.getInstance();
    }

    public static DownloadEventStub getStub() {
        return DownloadEventStub.getInstance();
    }

    public synchronized void start() {
        // A set flag or a worker that already has a Looper ends the call, so a second start does
        // not launch the thread again.
        if (started != null && started.get() || worker.getLooper() != null) {
            return;
        }
        if (started != null && !started.get()) {
            worker.start();
            // The worker is passed as the Handler.Callback, so every posted message is handled by
            // the worker on its own thread.
            handler = new Handler(worker.getLooper(), worker);
            final Message m = handler.obtainMessage();
            m.what = 5;
            handler.sendMessageDelayed(m, 10000);
            started.set(true);
        }
    }

    /**
     * Clearing the flag first means a later dispatch goes back through start; removing callbacks
     * drops any messages still queued, including the delayed what=5 message.
     */
    public void stop() {
        started.set(false);
        worker.quit();
        handler.removeCallbacksAndMessages(null);
    }

    public void dispatch(@NonNull T event) {
        // This check is not synchronized, so several threads may call start at once; start is
        // synchronized and checks the flag again, so only the first one launches the worker.
        if (!started.get()) {
            start();
        }
        final Message m = handler.obtainMessage();
        m.what = 1;
        m.obj = event;
        handler.sendMessage(m);
    }

    public static class EventStub extends EventDispatcher<AdEvent> {
        private static volatile EventStub instance;

        /**
         * Double-checked locking on the volatile field gives every caller the same instance.
         */
        public static EventStub getInstance() {
            if (instance == null) {
                synchronized (EventStub.class) {
                    if (instance == null) {
                        instance = new EventStub();
                    }
                }
            }
            return instance;
        }

        @Override
        public synchronized void start() {
        }

        @Override
        public void dispatch(@NonNull AdEvent event) {
        }

        @Override
        public void stop() {
        }
    }

    public static class DownloadEventStub extends EventDispatcher<EventCache.Entry> {
        private static volatile DownloadEventStub instance;

        public static DownloadEventStub getInstance() {
            if (instance == null) {
                synchronized (DownloadEventStub.class) {
                    if (instance == null) {
                        instance = new DownloadEventStub();
                    }
                }
            }
            return instance;
        }

        @Override
        public synchronized void start() {
        }

        @Override
        public void dispatch(@NonNull EventCache.Entry event) {
        }

        @Override
        public void stop() {
        }
    }
}
