/*
 * Collects timestamped lifecycle, error and timing entries for one ad into a JSON object and sends
 * them once through EventReporter. Most public methods queue a task on ThreadPools that takes the
 * shared lock, builds a small JSON entry stamped with System.currentTimeMillis() and either stores
 * it under a key in eventData or appends it to one of two arrays capped at ten items. Sending
 * happens in s(), which proceeds only when forceReport has been set through a(boolean), or when
 * both r() and b(JSONObject) have run. It then attaches the two arrays, hands eventData to
 * EventReporter.reportMapH and marks the instance reported, so later calls to s() do nothing.
 */
package com.bytedance.sdk.openadsdk.e;

import android.text.TextUtils;

import app.crypto2.StringDecoder;
import app.threadpool.PriorityTask;
import app.threadpool.ThreadPools;
import app.util3.Logger;
import com.bytedance.sdk.openadsdk.core.h_2;
import com.bytedance.sdk.openadsdk.core.o;
import com.bytedance.sdk.openadsdk.cache3.EventReporter;
import com.bytedance.sdk.openadsdk.core.model.AdModel;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class p {
    /**
     * Passed to EventReporter.reportMapH in s(); the first constructor replaces this default with
     * its argument, while the no-arg constructor keeps it.
     */
    private String tag = StringDecoder.decode("");

    /**
     * Handed to EventReporter.reportMapH along with the payload; it stays null when the no-arg
     * constructor is used.
     */
    private AdModel adModel;
    /**
     * Every queued task synchronizes on this object, so writes from different pool threads to
     * eventData, g and h are applied one at a time and never while s() is assembling the report.
     */
    private final Object lock; // 用于线程同步
    /**
     * Stays null after the no-arg constructor; in that case the put helpers return early and every
     * entry is dropped.
     */
    private JSONObject eventData; // 最终上报的数据
    /**
     * Holds entries appended by n() and o(), at most ten; s() puts it into eventData only when it
     * is non-empty.
     */
    private JSONArray g;
    /**
     * Holds the timed entries from b(String,long,long,int) and a(String,long,long,int), also
     * capped at ten and attached by s() only when non-empty.
     */
    private JSONArray h;
    /**
     * Set after the first send so that s() reports at most once per instance; entries recorded
     * afterwards stay in memory but are never sent.
     */
    private boolean reported; // 是否已上报
    /**
     * Set through a(boolean); when TRUE, t() allows sending without waiting for r() and
     * b(JSONObject).
     */
    private Boolean forceReport; // 是否强制上报
    /**
     * Set TRUE only by r(); it is one of the two conditions t() requires when forceReport is
     * FALSE.
     */
    private Boolean c;
    /**
     * Set TRUE only by b(JSONObject) after its keys are merged; it is the other half of that
     * condition.
     */
    private Boolean d;

    /**
     * Initializes the flags to FALSE, creates the lock and the empty containers, then records type
     * as the first entry in eventData.
     */
    public p(int type, String tag, AdModel adModel) {
        this.c = Boolean.FALSE;
        this.d = Boolean.FALSE;
        this.forceReport = Boolean.FALSE;
        this.reported = false;
        this.lock = new Object();

        this.tag = tag;
        this.adModel = adModel;
        this.eventData = new JSONObject();
        this.g = new JSONArray();
        this.h = new JSONArray();
        a(eventData, StringDecoder.decode(""), type);
    }

    /**
     * Leaves tag at its default and adModel, eventData, g and h null, so the entry methods
     * silently record nothing and s() can only send a map whose single value is null.
     */
    public p() {
        this.c = Boolean.FALSE;
        this.d = Boolean.FALSE;
        this.forceReport = Boolean.FALSE;
        this.reported = false;
        this.lock = new Object();
    }

    // JSON 数据的添加操作
    private void a(JSONObject json, String key, Object value) {
        // This default path allows overwriting, so when a key repeats, the latest value wins.
        a(json, key, value, true);
    }

    // allowOverwrite 为 false 时不覆盖已有的键
    private void a(JSONObject json, String key, Object value, boolean allowOverwrite) {
        // A null target or a null or empty key is treated as a silent no-op, not as an error.
        if (json == null || TextUtils.isEmpty(key)) {
            return;
        }
        try {
            // With allowOverwrite false, only the first value stored under a key survives; i()
            // depends on this.
            if (!allowOverwrite && json.has(key)) {
                return;
            }
            // JSONObject.put can throw, for example on a NaN or infinite number; the exception is
            // swallowed, so a bad value drops only that one entry.
            json.put(key, value);
        } catch (Exception e) {
            // Ignore exceptions
        }
    }

    // JSON 数组的添加操作，最多保存 10 条
    private void a(JSONArray array, Object item) {
        // The cap is checked before appending, so the eleventh and later items are discarded
        // without notice: after ten n() calls the array has length 10, and any further n() or o()
        // entry is lost.
        if (array != null && array.length() < 10) {
            try {
                array.put(item);
            } catch (Exception e) {
                // Ignore exceptions
            }
        }
    }

    // 是否允许组装和发送数据
    private boolean t() {
        // Example: with forceReport FALSE, c TRUE from r() and d still FALSE, the result is false,
        // so s() returns without setting reported and a later s() can still send.
        return this.forceReport || (this.d && this.c);
    }

    /**
     * Queues a task that stores a timestamp entry with overwrite disabled, so if the key is
     * already present the earlier entry is kept: calls running at 1000 ms and then 2000 ms leave
     * 1000.
     */
    public void i() {
        ThreadPools.executePriority(new PriorityTask(StringDecoder.decode("")) {
            @Override
            public void run() {
                synchronized (p.this.lock) {
                    long currentTime = System.currentTimeMillis();
                    JSONObject event = new JSONObject();
                    p.this.a(event, StringDecoder.decode(""), currentTime);
                    p.this.a(p.this.eventData, StringDecoder.decode(""), event, false);
                }
            }
        });
    }

    /**
     * Stores its timestamp entry with overwrite enabled, so, unlike i(), the last call's time is
     * the one that gets sent.
     */
    public void j() {
        ThreadPools.executePriority(new PriorityTask(StringDecoder.decode("")) {
            @Override
            public void run() {
                synchronized (p.this.lock) {
                    long currentTime = System.currentTimeMillis();
                    JSONObject event = new JSONObject();
                    p.this.a(event, StringDecoder.decode(""), currentTime);
                    p.this.a(p.this.eventData, StringDecoder.decode(""), event);
                }
            }
        });
    }

    // 合并数据并发送
    public void b(final JSONObject json) {
        // Merges each top-level key of json into eventData, overwriting any existing key. The
        // merge is shallow, so a nested object replaces one already stored under that key instead
        // of being combined with it.
        ThreadPools.executePriority(new PriorityTask(StringDecoder.decode("")) {
            @Override
            public void run() {
                synchronized (p.this.lock) { // 同步锁，保证线程安全
                    // A null json returns before d is set, so the send condition stays unmet.
                    if (p.this.eventData == null || json == null) {
                        return; // 如果 eventData 或 json 为空，直接返回
                    }
                    // 将新 JSON 中的数据添加到 f 中
                    Iterator<String> keys = json.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        p.this.a(p.this.eventData, key, json.opt(key));
                    }
                    // d is set and s() is called only after the merge, inside the lock; the task
                    // that s() queues needs the same lock, so it sees the merged keys.
                    p.this.d = Boolean.TRUE;
                    p.this.s(); // 尝试上报数据
                }
            }
        });
    }

    /**
     * Delegates to a(JSONObject) with null, which stores a fresh object holding only a timestamp.
     */
    public void k() {
        a((JSONObject) null);
    }

    /**
     * The entry is written only when the queued task runs, so an s() task that runs earlier sends
     * without it.
     */
    public void l() {
        ThreadPools.executePriority(new PriorityTask(StringDecoder.decode("")) {
            @Override
            public void run() {
                synchronized (p.this.lock) {
                    long currentTime = System.currentTimeMillis();
                    JSONObject event = new JSONObject();
                    p.this.a(event, StringDecoder.decode(""), currentTime);
                    p.this.a(p.this.eventData, StringDecoder.decode(""), event);
                }
            }
        });
    }

    /**
     * Repeated calls replace the stored entry, so only the most recent timestamp is reported.
     */
    public void m() {
        ThreadPools.executePriority(new PriorityTask(StringDecoder.decode("")) {
            @Override
            public void run() {
                synchronized (p.this.lock) {
                    long currentTime = System.currentTimeMillis();
                    JSONObject event = new JSONObject();
                    p.this.a(event, StringDecoder.decode(""), currentTime);
                    p.this.a(p.this.eventData, StringDecoder.decode(""), event);
                }
            }
        });
    }

    /**
     * Builds an entry with a timestamp and a constant string and appends it to g instead of
     * eventData, subject to the ten-item cap.
     */
    public void n() {
        ThreadPools.executePriority(new PriorityTask(StringDecoder.decode("")) {
            @Override
            public void run() {
                synchronized (p.this.lock) {
                    long currentTime = System.currentTimeMillis();
                    JSONObject event = new JSONObject();
                    p.this.a(event, StringDecoder.decode(""), currentTime);
                    p.this.a(event, StringDecoder.decode(""), StringDecoder.decode(""));
                    p.this.a(p.this.g, event);
                }
            }
        });
    }

    /**
     * A second source of entries for g; n() and o() share the ten slots, so for example seven n()
     * calls leave room for only three o() entries.
     */
    public void o() {
        ThreadPools.executePriority(new PriorityTask(StringDecoder.decode("")) {
            @Override
            public void run() {
                synchronized (p.this.lock) {
                    long currentTime = System.currentTimeMillis();
                    JSONObject event = new JSONObject();
                    p.this.a(event, StringDecoder.decode(""), currentTime);
                    p.this.a(event, StringDecoder.decode(""), StringDecoder.decode(""));
                    p.this.a(p.this.g, event);
                }
            }
        });
    }

    /**
     * Stores a timestamp object in eventData under a single key with overwrite, like j().
     */
    public void p() {
        ThreadPools.executePriority(new PriorityTask(StringDecoder.decode("")) {
            @Override
            public void run() {
                synchronized (p.this.lock) {
                    long currentTime = System.currentTimeMillis();
                    JSONObject clickData = new JSONObject();
                    p.this.a(clickData, StringDecoder.decode(""), currentTime);
                    p.this.a(p.this.eventData, StringDecoder.decode(""), clickData);
                }
            }
        });
    }

    /**
     * Same overwrite-on-repeat timestamp entry; a call made after the report was sent still
     * updates eventData but is never reported.
     */
    public void q() {
        ThreadPools.executePriority(new PriorityTask(StringDecoder.decode("")) {
            @Override
            public void run() {
                synchronized (p.this.lock) {
                    long currentTime = System.currentTimeMillis();
                    JSONObject closeData = new JSONObject();
                    p.this.a(closeData, StringDecoder.decode(""), currentTime);
                    p.this.a(p.this.eventData, StringDecoder.decode(""), closeData);
                }
            }
        });
    }

    /**
     * Sets c without taking the lock and without calling s(); if b(JSONObject) has already run,
     * s() must be called again for the report to go out.
     */
    public void r() {
        this.c = Boolean.TRUE;
    }

    // 组装数据并上报，只上报一次
    public void s() {
        // Runs through executeCached rather than executePriority. The check and the send happen
        // under the same lock, so two concurrent s() tasks cannot both get past the reported test.
        ThreadPools.executeCached(new PriorityTask(StringDecoder.decode("")) {
            @Override
            public void run() {
                synchronized (p.this.lock) {
                    if (!p.this.t() || p.this.reported) {
                        return;
                    }
                    // g and h are attached only at send time, so entries appended after this point
                    // are not included in the report.
                    if (p.this.g != null && p.this.g.length() != 0) {
                        try {
                            p.this.eventData.put(StringDecoder.decode(""), p.this.g);
                        } catch (Exception e) {
                            // Ignore exceptions
                        }
                    }
                    if (p.this.h != null && p.this.h.length() != 0) {
                        try {
                            p.this.eventData.put(StringDecoder.decode(""), p.this.h);
                        } catch (Exception e) {
                            // Ignore exceptions
                        }
                    }
                    HashMap<String, Object> reportData = new HashMap<>();
                    // The whole payload goes into the map as one value holding eventData itself.
                    reportData.put(StringDecoder.decode(""), p.this.eventData);
                    // Logs the assembled JSON only when h_2.d().x() returns true.
                    if (h_2.d().x() && p.this.eventData != null) {
                        Logger.debugWithTag(StringDecoder.decode(""), p.this.eventData.toString());
                    }
                    EventReporter.reportMapH(o.a(), p.this.adModel, p.this.tag, StringDecoder.decode(""), reportData);
                    // Set once reportMapH returns; from then on every s() exits at the guard
                    // above.
                    p.this.reported = true; // 标记为已上报
                }
            }
        });
    }

    /**
     * Writes a current-time entry into eventData under the lock, so it cannot interleave with the
     * merge in b(JSONObject).
     */
    public void b() {
        ThreadPools.executePriority(new PriorityTask(StringDecoder.decode("")) {
            @Override
            public void run() {
                synchronized (p.this.lock) {
                    long currentTime = System.currentTimeMillis();
                    JSONObject event = new JSONObject();
                    p.this.a(event, StringDecoder.decode(""), currentTime);
                    p.this.a(p.this.eventData, StringDecoder.decode(""), event);
                }
            }
        });
    }

    /**
     * Same timestamp pattern; a repeated call overwrites the earlier time.
     */
    public void c() {
        ThreadPools.executePriority(new PriorityTask(StringDecoder.decode("")) {
            @Override
            public void run() {
                synchronized (p.this.lock) {
                    long currentTime = System.currentTimeMillis();
                    JSONObject event = new JSONObject();
                    p.this.a(event, StringDecoder.decode(""), currentTime);
                    p.this.a(p.this.eventData, StringDecoder.decode(""), event);
                }
            }
        });
    }

    /**
     * The timestamp is read inside the task, so it reflects when the task ran, not when d() was
     * called.
     */
    public void d() {
        ThreadPools.executePriority(new PriorityTask(StringDecoder.decode("")) {
            @Override
            public void run() {
                synchronized (p.this.lock) {
                    long currentTime = System.currentTimeMillis();
                    JSONObject errorData = new JSONObject();
                    p.this.a(errorData, StringDecoder.decode(""), currentTime);
                    p.this.a(p.this.eventData, StringDecoder.decode(""), errorData);
                }
            }
        });
    }

    /**
     * Stores one timestamp object under its key; like its siblings, it has no effect on whether
     * sending is allowed.
     */
    public void e() {
        ThreadPools.executePriority(new PriorityTask(StringDecoder.decode("")) {
            @Override
            public void run() {
                synchronized (p.this.lock) {
                    long currentTime = System.currentTimeMillis();
                    JSONObject skipData = new JSONObject();
                    p.this.a(skipData, StringDecoder.decode(""), currentTime);
                    p.this.a(p.this.eventData, StringDecoder.decode(""), skipData);
                }
            }
        });
    }

    /**
     * Adds an overwriting timestamp entry; it does not trigger s(), so it is only sent if s() runs
     * after this task.
     */
    public void f() {
        ThreadPools.executePriority(new PriorityTask(StringDecoder.decode("")) {
            @Override
            public void run() {
                synchronized (p.this.lock) {
                    long currentTime = System.currentTimeMillis();
                    JSONObject finishData = new JSONObject();
                    p.this.a(finishData, StringDecoder.decode(""), currentTime);
                    p.this.a(p.this.eventData, StringDecoder.decode(""), finishData);
                }
            }
        });
    }

    /**
     * Another overwrite-on-repeat timestamp entry in eventData.
     */
    public void g() {
        ThreadPools.executePriority(new PriorityTask(StringDecoder.decode("")) {
            @Override
            public void run() {
                synchronized (p.this.lock) {
                    long currentTime = System.currentTimeMillis();
                    JSONObject videoData = new JSONObject();
                    p.this.a(videoData, StringDecoder.decode(""), currentTime);
                    p.this.a(p.this.eventData, StringDecoder.decode(""), videoData);
                }
            }
        });
    }

    /**
     * Another single timestamp entry; after the no-arg constructor it is dropped because eventData
     * is null.
     */
    public void h() {
        ThreadPools.executePriority(new PriorityTask(StringDecoder.decode("")) {
            @Override
            public void run() {
                synchronized (p.this.lock) {
                    long currentTime = System.currentTimeMillis();
                    JSONObject replayData = new JSONObject();
                    p.this.a(replayData, StringDecoder.decode(""), currentTime);
                    p.this.a(p.this.eventData, StringDecoder.decode(""), replayData);
                }
            }
        });
    }

    /**
     * Rejects an empty pointId or an end before start. For start 1500 and end 4000, the entry
     * records both bounds, playType, pointId and a duration of 2500; equal bounds give 0. The
     * bounds come from the caller, not the clock, and the entry goes into h, so it is dropped once
     * ten timed entries exist.
     */
    public void b(final String pointId, final long startTimestamp, final long endTimestamp,
                  final int playType) {
        ThreadPools.executePriority(new PriorityTask(StringDecoder.decode("")) {
            @Override
            public void run() {
                synchronized (p.this.lock) {
                    if (TextUtils.isEmpty(pointId) || endTimestamp < startTimestamp) {
                        return;
                    }
                    JSONObject durationEvent = new JSONObject();
                    p.this.a(durationEvent, StringDecoder.decode(""), startTimestamp);
                    p.this.a(durationEvent, StringDecoder.decode(""), endTimestamp);
                    p.this.a(durationEvent, StringDecoder.decode(""), playType);
                    p.this.a(durationEvent, StringDecoder.decode(""), StringDecoder.decode(""));
                    p.this.a(durationEvent, StringDecoder.decode(""), pointId);
                    p.this.a(durationEvent, StringDecoder.decode(""), endTimestamp - startTimestamp);
                    p.this.a(p.this.h, durationEvent);
                }
            }
        });
    }

    /**
     * An empty eventName drops the call. The local named eventData shadows the field, and the
     * entry is stored in the field p.this.eventData with overwrite, so a second call replaces the
     * first name.
     */
    public void b(final String eventName) {
        ThreadPools.executePriority(new PriorityTask(StringDecoder.decode("")) {
            @Override
            public void run() {
                synchronized (p.this.lock) {
                    if (TextUtils.isEmpty(eventName)) {
                        return;
                    }
                    long currentTime = System.currentTimeMillis();
                    JSONObject eventData = new JSONObject();
                    p.this.a(eventData, StringDecoder.decode(""), currentTime);
                    p.this.a(eventData, StringDecoder.decode(""), eventName);
                    p.this.a(p.this.eventData, StringDecoder.decode(""), eventData);
                }
            }
        });
    }

    /**
     * Uses the same validation and duration arithmetic as b(String,long,long,int) and also appends
     * to h, so both methods compete for the same ten slots; code is stored as given.
     */
    public void a(final String eventName, final long start, final long end, final int code) {
        ThreadPools.executePriority(new PriorityTask(StringDecoder.decode("")) {
            @Override
            public void run() {
                synchronized (p.this.lock) {
                    if (TextUtils.isEmpty(eventName) || end < start) {
                        return;
                    }
                    JSONObject timedEvent = new JSONObject();
                    p.this.a(timedEvent, StringDecoder.decode(""), start);
                    p.this.a(timedEvent, StringDecoder.decode(""), end);
                    p.this.a(timedEvent, StringDecoder.decode(""), code);
                    p.this.a(timedEvent, StringDecoder.decode(""), StringDecoder.decode(""));
                    p.this.a(timedEvent, StringDecoder.decode(""), eventName);
                    p.this.a(timedEvent, StringDecoder.decode(""), end - start);
                    p.this.a(p.this.h, timedEvent);
                }
            }
        });
    }

    /**
     * Same shape as b(String): an empty label is ignored, and the latest label overwrites the one
     * before it.
     */
    public void a(final String eventLabel) {
        ThreadPools.executePriority(new PriorityTask(StringDecoder.decode("")) {
            @Override
            public void run() {
                synchronized (p.this.lock) {
                    if (TextUtils.isEmpty(eventLabel)) {
                        return;
                    }
                    long currentTime = System.currentTimeMillis();
                    JSONObject eventData = new JSONObject();
                    p.this.a(eventData, StringDecoder.decode(""), currentTime);
                    p.this.a(eventData, StringDecoder.decode(""), eventLabel);
                    p.this.a(p.this.eventData, StringDecoder.decode(""), eventData);
                }
            }
        });
    }

    /**
     * Stamps the caller's object itself rather than a copy, then stores that same object in
     * eventData, so changes the caller makes before sending appear in the report; a null argument
     * yields an object holding only the timestamp.
     */
    public void a(final JSONObject json) {
        ThreadPools.executePriority(new PriorityTask(StringDecoder.decode("")) {
            @Override
            public void run() {
                synchronized (p.this.lock) {
                    JSONObject data = json != null ? json : new JSONObject();
                    long currentTime = System.currentTimeMillis();
                    p.this.a(data, StringDecoder.decode(""), currentTime);
                    p.this.a(p.this.eventData, StringDecoder.decode(""), data);
                }
            }
        });
    }

    /**
     * Records the current time plus two values read from d_2.a() when the task runs.
     */
    public void a() {
        ThreadPools.executePriority(new PriorityTask(StringDecoder.decode("")) {
            @Override
            public void run() {
                synchronized (p.this.lock) {
                    long currentTime = System.currentTimeMillis();
                    JSONObject webViewData = new JSONObject();
                    p.this.a(webViewData, StringDecoder.decode(""), currentTime);
                    p.this.a(webViewData, StringDecoder.decode(""),
                            com.bytedance.sdk.openadsdk.core.widget.webview.d_2.a().f());
                    p.this.a(webViewData, StringDecoder.decode(""),
                            com.bytedance.sdk.openadsdk.core.widget.webview.d_2.a().e());
                    p.this.a(p.this.eventData, StringDecoder.decode(""), webViewData);
                }
            }
        });
    }

    // 设置强制上报标记
    public void a(boolean forceReport) {
        // Written outside the lock and does not call s(); setting it to true only takes effect at
        // the next s() run.
        this.forceReport = forceReport;
    }

    /**
     * Queues a task that calls a(int, String) with a null message, which queues yet another task,
     * so the error entry is written one task later than in a direct a(int, String) call.
     */
    public void a(final int errorCode) {
        ThreadPools.executePriority(new PriorityTask(StringDecoder.decode("")) {
            @Override
            public void run() {
                synchronized (p.this.lock) {
                    p.this.a(errorCode, null);
                }
            }
        });
    }

    /**
     * Stores the current time and errorCode under one key with overwrite, so only the most recent
     * error is reported.
     */
    public void a(final int errorCode, final String errorMessage) {
        ThreadPools.executePriority(new PriorityTask(StringDecoder.decode("")) {
            @Override
            public void run() {
                synchronized (p.this.lock) {
                    long currentTime = System.currentTimeMillis();
                    JSONObject errorData = new JSONObject();
                    p.this.a(errorData, StringDecoder.decode(""), currentTime);
                    p.this.a(errorData, StringDecoder.decode(""), errorCode);
                    // A null message leaves that key out instead of storing a null value.
                    if (errorMessage != null) {
                        p.this.a(errorData, StringDecoder.decode(""), errorMessage);
                    }
                    p.this.a(p.this.eventData, StringDecoder.decode(""), errorData);
                }
            }
        });
    }
}
