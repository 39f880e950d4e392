/*
 * Sends tracking URLs with retries, backed by an EventStore so unsent ones can be sent again
 * later. enqueue turns each URL into a PendingEvent with a fresh id and five attempts, and runs an
 * EventSendTask for it on the priority pool; flush loads every stored event and does the same.
 * Each task stores the event on its first attempt, fills placeholders and optional macros, and
 * issues a GET. A failure lowers the retry count and writes it back; the event is deleted on
 * success or once its attempts run out. Every entry point returns early when ClickGuard is
 * disabled.
 */
package com.bytedance.sdk.openadsdk.eventqueue;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.applist.ClickGuard;
import com.bytedance.sdk.openadsdk.device.OaidHelper;
import app.download.ApiResponse;
import app.download.file.UrlRequestTask;
import com.bytedance.sdk.openadsdk.network.AdConfigHolder;

import app.crypto2.StringDecoder;
import app.threadpool.PriorityTask;
import app.threadpool.ThreadPools;
import app.util2.AppUtils;
import app.util3.Logger;

import java.util.List;
import java.util.Random;
import java.util.UUID;

public class EventDispatcher implements EventSender {

    private final Context context;
    private final EventStore store;

    public EventDispatcher(Context context, EventStore store) {
        this.context = context;
        this.store = store;
    }

    public static EventSender getInstance() {
        return EventSenderProvider.getSender();
    }

    @Override
    public void enqueue(String urlTemplate, List<String> materialMeta, boolean shouldFillMacro) {
        if (!ClickGuard.isEnabled()) {
            return;
        }
        if (!AppUtils.isNotEmpty(materialMeta)) {
            return;
        }
        for (String item : materialMeta) {
            // The id joins a random UUID, a decoded separator and the current time in
            // milliseconds.
            String key = UUID.randomUUID().toString() + StringDecoder.decode("") + System.currentTimeMillis();
            // The retry count starts at 5; EventSendTask inserts the event into the store only
            // while the count still equals 5, before any failure.
            PendingEvent event = new PendingEvent(key, item, shouldFillMacro, 5);
            // Here urlTemplate becomes the task's tag, which replacePlaceholders puts into the
            // URL.
            EventSendTask task = new EventSendTask(event, urlTemplate);
            ThreadPools.executePriority(task);
        }
    }

    @Override
    public void flush(String tag) {
        if (!ClickGuard.isEnabled()) {
            return;
        }
        // Loading and dispatch both run on the pool thread, so flush returns without touching the
        // store.
        PriorityTask task = new PriorityTask(StringDecoder.decode("")) {
            @Override
            public void run() {
                List<PendingEvent> pending = store.loadAll();
                dispatchAll(pending, tag);
            }
        };
        // getPriorityPool is called here only to create the pool; if the field is still null
        // afterwards, the flush is skipped without notice.
        if (ThreadPools.priorityPool == null) {
            ThreadPools.getPriorityPool();
        }
        if (ThreadPools.priorityPool != null) {
            ThreadPools.priorityPool.execute(task);
        }
    }

    /**
     * Does nothing; stored events remain.
     */
    @Override
    public void clear() {
    }

    private void dispatchAll(List<PendingEvent> events, String tag) {
        if (!AppUtils.isNotEmpty(events)) {
            return;
        }
        for (PendingEvent e : events) {
            // The tag is not stored with events, so a resent event uses the flush tag.
            EventSendTask task = new EventSendTask(e, tag);
            ThreadPools.executePriority(task);
        }
    }

    public Context getContext() {
        // Falls back to the context held by AppContextHolder when none was given.
        if (context == null) {
            return AppContextHolder.getContext();
        }
        return context;
    }

    /**
     * One send job for one event; tag fills the tag placeholders, and store receives each insert,
     * update and delete for the event.
     */
    @SuppressLint("StaticFieldLeak")
    public class EventSendTask extends PriorityTask {
        private final PendingEvent event;
        private final String tag;

        private EventSendTask(PendingEvent event, String tag) {
            super(StringDecoder.decode(""));
            this.event = event;
            this.tag = tag;
        }

        @Override
        public void run() {
            if (!ClickGuard.isEnabled()) {
                return;
            }
            if (!isValidUrl(event.getUrl())) {
                return;
            }
            // An event loaded with no retries left is removed without a request.
            if (event.getRetryCount() == 0) {
                store.delete(event);
                return;
            }
            // 每次失败递减剩余次数并写回存储，直到成功或次数用尽
            while (event.getRetryCount() > 0) {
                try {
                    // Only a fresh event still has a count of 5, so it is written once before its
                    // first request.
                    if (event.getRetryCount() == 5) {
                        store.insert(event);
                    }
                    if (!AppUtils.hasConnectedNetwork(getContext())) {
                        // Without a network the task ends with the event still stored and its
                        // count unchanged, so a later flush can retry it.
                        return;
                    }
                    String url = event.getUrl();
                    // Placeholders are filled before macros, both starting from the URL as stored,
                    // so each attempt recomputes the times.
                    url = replacePlaceholders(url);
                    if (event.shouldFillMacro()) {
                        url = fillMacros(url);
                    }
                    UrlRequestTask request = AdConfigHolder.getInstance().getNetClient().newGetRequest();
                    request.url = url;
                    ApiResponse resp = null;
                    try {
                        resp = request.execute();
                    } catch (Throwable ignore) {
                    }
                    // A request that throws leaves resp null and counts as a failure, just like an
                    // unsuccessful response.
                    if (resp != null && resp.success) {
                        store.delete(event);
                        if (Logger.enabled) {
                            Logger.info(StringDecoder.decode(""),
                                    StringDecoder.decode("") + event.getUrl());
                        }
                        return;
                    } else {
                        if (Logger.enabled) {
                            Logger.info(StringDecoder.decode(""),
                                    StringDecoder.decode("") + event.getUrl());
                        }
                        // Trace: a fresh event fails at 5, drops to 4 and is updated; after
                        // failures at 4, 3, 2 and 1 it reaches 0 and is deleted, so a task whose
                        // requests keep failing makes five of them.
                        event.setRetryCount(event.getRetryCount() - 1);
                        if (event.getRetryCount() == 0) {
                            store.delete(event);
                            if (Logger.enabled) {
                                Logger.info(StringDecoder.decode(""),
                                        StringDecoder.decode("") + event.getUrl());
                            }
                            return;
                        } else {
                            store.update(event);
                        }
                    }
                } catch (Throwable ignore) {
                }
            }
        }

        private String replacePlaceholders(String url) {
            if (TextUtils.isEmpty(url)) {
                return url;
            }
            if (url.contains(StringDecoder.decode(""))
                    || url.contains(StringDecoder.decode(""))) {
                // One timestamp fills both placeholder forms so they match.
                long ts = System.currentTimeMillis();
                url = url.replace(StringDecoder.decode(""), String.valueOf(ts))
                        .replace(StringDecoder.decode(""), String.valueOf(ts));
            }
            if (url.contains(StringDecoder.decode(""))
                    || url.contains(StringDecoder.decode(""))) {
                // Tag placeholders stay in place when the tag is empty, and OAID placeholders stay
                // when no OAID is loaded.
                if (!TextUtils.isEmpty(tag)) {
                    url = url.replace(StringDecoder.decode(""), tag)
                            .replace(StringDecoder.decode(""), tag);
                }
            }
            // The OAID is loaded on every call, even when the URL has no OAID placeholder.
            String oaid = OaidHelper.loadOaid();
            if (url.contains(StringDecoder.decode(""))
                    || url.contains(StringDecoder.decode(""))) {
                if (!TextUtils.isEmpty(oaid)) {
                    url = url.replace(StringDecoder.decode(""), oaid)
                            .replace(StringDecoder.decode(""), oaid);
                }
            }
            return url;
        }

        public boolean isValidUrl(String url) {
            // A URL is valid if it is non-empty and starts with one of two decoded prefixes; an
            // invalid URL ends the task without touching the store.
            return !TextUtils.isEmpty(url) && (url.startsWith(StringDecoder.decode(""))
                    || url.startsWith(StringDecoder.decode("")));
        }

        public String fillMacros(String url) {
            try {
                if (TextUtils.isEmpty(url)) {
                    return url;
                }
                Random random = new Random();
                // nextLong can be negative, so the number put in the URL may carry a minus sign.
                long randomNumber = random.nextLong();

                url = url.replace(StringDecoder.decode(""), String.valueOf(randomNumber));
                // The time macro is the current epoch milliseconds at this attempt.
                url = url.replace(StringDecoder.decode(""), String.valueOf(System.currentTimeMillis()));
            } catch (Exception ex) {
                // Any failure returns the URL with whatever replacements were already made.
                ex.printStackTrace();
            }
            return url;
        }
    }
}
