/*
 * Runs a background message loop that buffers items, saves each one through an AdStore and submits
 * the buffered list to an AdPolicy for checking. All work runs on this thread's Handler, driven by
 * message codes 5 (init), 1 (add), 3 (idle), 2 (flush) and 4 (retry). dispatch and onRetry read
 * the check result and then hand the buffer to the store, schedule another attempt, or enter a
 * stopped state. The stopped flag and retry count are mirrored into the store, so initialize can
 * pick them up again after a restart. No message can be scheduled until onLooperPrepared has
 * created the handler.
 */
package com.bytedance.sdk.openadsdk.cache3;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import app.crypto2.StringDecoder;
import app.text.StringAppender;
import app.util2.AppUtils;
import app.util3.Logger;
import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.AdPolicy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class AdQueueThread<T extends AdItem> extends HandlerThread implements Handler.Callback {

    /**
     * Static and used as the log tag; the six-argument constructor overwrites it, so every
     * instance shares whichever value was set last.
     */
    public static String threadName = StringDecoder.decode("");
    public static String threadPrefix = StringDecoder.decode("");

    public final QueueConfig config;
    public final Checker checker;
    public final AdStore<T> store;
    public AdPolicy<T> policy;
    /**
     * Wrapped by Collections.synchronizedList, so single add, clear and size calls are serialized
     * through one lock.
     */
    public final List<T> pending;

    /**
     * Assigned in onLooperPrepared; every scheduling and removeMessages call dereferences it, so
     * none of them may run before the looper is prepared.
     */
    public Handler handler;
    /**
     * While true, addItem still saves items to the store but stops buffering them, idle and flush
     * timeouts do nothing, and only retry messages move the queue forward.
     */
    public boolean stopped;
    /**
     * Set by an empty dispatch or a successful flush; shouldFlush compares the elapsed time since
     * this value with config.flushInterval.
     */
    public long lastFlushTime;
    /**
     * Counts failed retry rounds, is persisted through store.setCount and selects the multiplier
     * in retryDelay.
     */
    public int retryCount;
    /**
     * Gates trimList, and decides between scheduling an idle check and disableAfterSync when a
     * result is neither success, 509 nor flushRequired; both constructors start it false.
     */
    public boolean trimming;

    public AdQueueThread(AdStore<T> store, AdPolicy<T> policy, QueueConfig config,
                         Checker checker) {
        super(StringDecoder.decode("") + threadPrefix);
        this.config = config;
        this.checker = checker;
        this.store = store;
        this.policy = policy;
        this.pending = Collections.synchronizedList(new LinkedList<T>());
        this.trimming = false;
    }

    public AdQueueThread(String name, String prefix, AdStore<T> store, AdPolicy<T> policy,
                         QueueConfig config, Checker checker) {
        super(StringAppender.appendStringAndBuild("", new StringBuilder(), name));
        // Writes the static tag, so the log output of all instances changes, not just this one.
        threadName = prefix;
        this.config = config;
        this.checker = checker;
        this.store = store;
        this.policy = policy;
        this.pending = Collections.synchronizedList(new LinkedList<T>());
        this.trimming = false;
    }

    // Keeps the list at most 100 entries by moving the oldest ones to the store
    private void trimList(List<T> list) {
        // Does nothing unless trimming is enabled and a list is given.
        if (!trimming || list == null) {
            return;
        }
        boolean exceeded = list.size() > 100;
        if (!exceeded) {
            String msg0 = StringDecoder.decode("");
            msg0 += list.size();
            msg0 += StringDecoder.decode("");
            msg0 += "";
            log(msg0);
            return;
        }
        float reduceFactor = 0.25f;
        // Brings the list down to 75 entries rather than 100, e.g. 120 entries give 120 - 75 = 45
        // to move out.
        int reduceCount = (int) (list.size() - 100 * (1 - reduceFactor));
        String msg = StringDecoder.decode("");
        msg += list.size();
        msg += StringDecoder.decode("");
        msg += reduceCount;
        log(msg);
        List<T> forDelete = new ArrayList<>();
        // Takes the first reduceCount entries; items are appended at the tail, so these are the
        // oldest.
        for (int i = 0; i < reduceCount; i++) {
            forDelete.add(list.get(i));
        }
        // removeAll matches by equals, so any other entry equal to a moved one is removed as well.
        list.removeAll(forDelete);
        // The moved entries are handed to the store, so trimming does not drop them.
        store.saveRecords(forDelete);
        String after = StringDecoder.decode("");
        after += list.size();
        log(after);
    }

    /**
     * Handles message 5. The store runs its cleanup with maxRetry and expireTime first. If the
     * restored flag says stopped, only a retry is armed; otherwise up to 100 stored records are
     * merged into the buffer and dispatched at once.
     */
    private void initialize() {
        store.logCost(config.maxRetry, config.expireTime);
        stopped = store.isEnabled();
        retryCount = store.getCachedCount();
        if (stopped) {
            log(StringDecoder.decode("") + retryCount);
            scheduleRetry();
        } else {
            List<T> loaded = store.queryRecords(100,
                    StringDecoder.decode(""));
            mergeItems(loaded);
            log(StringDecoder.decode(""));
            log(StringDecoder.decode("") + pending.size());
            dispatch();
        }
    }

    /**
     * Ids are collected only from pending before the loop, so two loaded items sharing an id are
     * both added. Null or empty input only logs, and any exception stops the merge, keeping what
     * was added so far.
     */
    private void mergeItems(List<T> loaded) {
        try {
            if (loaded == null || loaded.size() == 0) {
                log(StringDecoder.decode(""));
                return;
            }
            Set<Object> pendingKeys = new HashSet<>();
            for (T item : pending) {
                pendingKeys.add(item.getId());
            }
            for (T item : loaded) {
                if (!pendingKeys.contains(item.getId())) {
                    pending.add(item);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Idle and flush timeouts act the same: ignored while stopped, because the stopped state
     * relies on retry messages instead.
     */
    private void onIdleTimeout() {
        if (stopped) {
            return;
        }
        log(StringDecoder.decode(""));
        dispatch();
    }

    private void onFlushTimeout() {
        if (stopped) {
            return;
        }
        log(StringDecoder.decode(""));
        dispatch();
    }

    /**
     * Handles message 4. A not-ready checker re-queues the retry after idleInterval without
     * touching retryCount. Otherwise up to 100 stored records are reloaded, trimmed and checked;
     * an empty batch means nothing is left to resend, so the state is reset and the normal flush
     * timer resumes.
     */
    private void onRetry() {
        if (!checker.isReady()) {
            scheduleMessage(4, config.idleInterval);
            log(StringDecoder.decode(""));
            return;
        }
        List<T> batch = store.queryRecords(100,
                StringDecoder.decode(""));
        trimList(batch);
        if (AppUtils.isListEmpty(batch)) {
            log(StringDecoder.decode(""));
            resetState();
            scheduleFlush();
            return;
        }
        AdCheckResult result = checkPolicy(batch);
        // A null result means no policy is available; nothing is rescheduled, so the loop waits
        // for the next incoming message.
        if (result == null) {
            return;
        }
        // On success the buffered pending list, not the batch, goes to saveRecords, and resetTimer
        // clears the stopped state.
        if (result.success) {
            log(StringDecoder.decode(""));
            flushPending();
            resetTimer();
        } else if (isRejected(result)) {
            store.setCount(++retryCount);
            store.replaceRecords(batch, config.maxRetry, config.expireTime);
            scheduleRetry();
            log(StringDecoder.decode("") + retryCount);
        } else if (needsFlush(result)) {
            flushPending();
            resetTimer();
        } else if (!trimming) {
            scheduleIdle();
            log(StringDecoder.decode(""));
        } else {
            store.setCount(++retryCount);
            store.replaceRecords(batch, config.maxRetry, config.expireTime);
            disableAfterSync();
        }
    }

    /**
     * Cancels queued idle and flush timers first, so at most one of each is pending after this
     * call. An empty buffer only restarts the flush timer, and a not-ready checker postpones the
     * check by idleInterval.
     */
    private void dispatch() {
        handler.removeMessages(3);
        handler.removeMessages(2);
        if (AppUtils.isListEmpty(pending)) {
            lastFlushTime = System.currentTimeMillis();
            scheduleFlush();
            return;
        }
        if (!checker.isReady()) {
            log(StringDecoder.decode(""));
            scheduleIdle();
            return;
        }

        AdCheckResult result = checkPolicy(pending);
        if (result == null) {
            return;
        }
        if (result.success) {
            log(StringDecoder.decode(""));
            flushPending();
            resetTimer();
        } else if (isRejected(result)) {
            log(StringDecoder.decode(""));
            disable();
        } else if (needsFlush(result)) {
            flushPending();
            resetTimer();
        } else if (stopped) {
            // already stopped, nothing more to do
        } else if (!trimming) {
            scheduleIdle();
            log(StringDecoder.decode(""));
        } else {
            disableAfterSync();
        }
    }

    private void resetTimer() {
        lastFlushTime = System.currentTimeMillis();
        resetState();
        scheduleFlush();
    }

    /**
     * Saves before clearing, so the buffer is emptied only after the store call returns.
     */
    private void flushPending() {
        log(StringDecoder.decode(""));
        store.saveRecords(pending);
        pending.clear();
    }

    private void scheduleRetry() {
        scheduleMessage(4, retryDelay());
    }

    private void scheduleIdle() {
        scheduleMessage(3, config.idleInterval);
    }

    private void scheduleFlush() {
        scheduleMessage(2, config.flushInterval);
    }

    /**
     * Sets stopped and the store flag together, so initialize resumes in the stopped state. It
     * drops the buffer, whose items addItem already saved one by one, cancels idle and flush
     * timers and arms a retry.
     */
    private void disable() {
        stopped = true;
        store.setEnabled(true);
        pending.clear();
        handler.removeMessages(3); // MESSAGE_IDLE
        handler.removeMessages(2); // MESSAGE_FLUSH
        scheduleRetry(); // MESSAGE_RETRY
    }

    /**
     * Performs the same steps as disable; reached when trimming is on and a result is neither
     * success, 509 nor flushRequired.
     */
    private void disableAfterSync() {
        stopped = true;
        store.setEnabled(true);
        pending.clear();
        handler.removeMessages(3);
        handler.removeMessages(2);
        scheduleRetry();
    }

    private long retryDelay() {
        // Multipliers cycle 1, 2, 3; with the default 5-minute retryInterval, counts 0, 1, 2, 3
        // give 5, 10, 15 and again 5 minutes.
        int step = retryCount % 3 + 1;
        return step * config.retryInterval;
    }

    private boolean shouldFlush() {
        if (stopped) {
            return false;
        }
        // With defaultConfig (maxSize 1) every buffered item triggers a dispatch; aggressiveConfig
        // waits for three items or two minutes.
        if (pending.size() >= config.maxSize) {
            return true;
        }
        return System.currentTimeMillis() - lastFlushTime >= config.flushInterval;
    }

    /**
     * Clears both the in-memory and the persisted stopped flag and retry count, and removes any
     * queued retry so a stale one cannot fire after recovery.
     */
    private void resetState() {
        stopped = false;
        store.setEnabled(false);
        retryCount = 0;
        store.setCount(0);
        handler.removeMessages(4);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Unknown codes are ignored, and returning true marks every message as handled here.
        switch (msg.what) {
            case 5: // MESSAGE_INIT
                initialize();
                break;
            case 1: // MESSAGE_ADD
                // msg.obj must hold an item of the queue's type; the cast is unchecked.
                addItem((T) msg.obj);
                break;
            case 3: // MESSAGE_IDLE
                onIdleTimeout();
                break;
            case 2: // MESSAGE_FLUSH
                onFlushTimeout();
                break;
            case 4: // MESSAGE_RETRY
                onRetry();
                break;
        }
        return true;
    }

    @Override
    public void onLooperPrepared() {
        lastFlushTime = System.currentTimeMillis();
        handler = new Handler(getLooper(), this);
    }

    private void addItem(T item) {
        // The item is saved to the store before the stopped check, so it is kept even while the
        // queue is stopped.
        trimList(pending);
        store.saveRecord(item);
        log(StringDecoder.decode(""));
        if (stopped) {
            return;
        }
        log(StringDecoder.decode(""));
        pending.add(item);
        if (shouldFlush()) {
            log(StringDecoder.decode(""));
            dispatch();
        }
    }

    private void scheduleMessage(int what, long delayMs) {
        // Messages carry only a code; all data the handlers need comes from fields and the store.
        Message msg = handler.obtainMessage();
        msg.what = what;
        handler.sendMessageDelayed(msg, delayMs);
    }

    public AdCheckResult checkPolicy(List<T> items) {
        // Calls AppContextHolder.ensureInitialized when no policy is set, then reads the field
        // once into a local, so the null check and the call use the same reference.
        if (policy == null) {
            AppContextHolder.ensureInitialized();
        }
        AdPolicy<T> currentPolicy = policy;
        if (currentPolicy == null) {
            return null;
        }
        return currentPolicy.check(items);
    }

    private static boolean isRejected(AdCheckResult result) {
        return result.code == 509;
    }

    private static boolean needsFlush(AdCheckResult result) {
        return result.flushRequired;
    }

    private void log(String msg) {
        Logger.debugWithTag(threadName, msg);
    }

    /**
     * All intervals and expireTime are in milliseconds.
     */
    public static class QueueConfig {
        public final int maxSize;
        public final long flushInterval;
        public final long idleInterval;
        public final int maxRetry;
        public final long expireTime;
        public final long retryInterval;

        public QueueConfig(int maxSize, long flushInterval, long idleInterval, int maxRetry,
                           long expireTime, long retryInterval) {
            this.maxSize = maxSize;
            this.flushInterval = flushInterval;
            this.idleInterval = idleInterval;
            this.maxRetry = maxRetry;
            this.expireTime = expireTime;
            this.retryInterval = retryInterval;
        }

        public static QueueConfig defaultConfig() {
            // Flush every 120,000 ms, idle 15,000 ms, maxRetry 5, expiry 172,800,000 ms (two
            // days), retry step 300,000 ms, and a buffer that flushes after one item.
            return new QueueConfig(1,
                    2 * 60 * 1000L,
                    15 * 1000L,
                    5,
                    2 * 24 * 3600 * 1000L,
                    5 * 60 * 1000L);
        }

        public static QueueConfig aggressiveConfig() {
            // Same as defaultConfig except that three buffered items trigger a dispatch.
            return new QueueConfig(3,
                    2 * 60 * 1000L,
                    15 * 1000L,
                    5,
                    2 * 24 * 3600 * 1000L,
                    5 * 60 * 1000L);
        }
    }

    /**
     * isReady gates every dispatch and retry; false delays the next attempt by idleInterval.
     */
    public interface Checker {
        boolean isReady();
    }
}
