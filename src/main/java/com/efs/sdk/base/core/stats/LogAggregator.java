/*
 * Collects counts of repeated events in memory and turns each non-zero count into one record when
 * flushed. Each entry is keyed by the event, the name and the trimmed module joined together. The
 * map and every counter are concurrent, so count can run on other threads while a flush is in
 * progress. flush does nothing until the inherited controller is set, and it swallows any error.
 */
package com.efs.sdk.base.core.stats;

import com.efs.sdk.base.protocol.record.AbsRecordLog;
import app.text.StringAppender;
import app.crypto2.StringDecoder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 计数器 主要用于同一个事件在上报周期内，要聚合上报的场景
 */

public final class LogAggregator extends AbsStat {

    /**
     * Entries are never removed, so a key whose count was flushed stays in the map with count zero
     * and is skipped by later flushes.
     */
    private ConcurrentHashMap<String, AggregatedLog> entries = new ConcurrentHashMap<>(10);

    public final void count(String event, String name, String module) {
        // The module is trimmed only in the key, so "a" and " a " share one entry; a null module
        // throws here.
        String key = StringAppender.newBuilder(event).append(StringDecoder.decode("")).append(name).append(StringDecoder.decode("")).append(module.trim()).toString();
        if (!entries.containsKey(key) || entries.get(key) == null) {
            // putIfAbsent keeps whichever entry wins a race between threads, so every caller
            // increments the same counter.
            entries.putIfAbsent(key, new AggregatedLog(event, name, module));
        }
        entries.get(key).count.incrementAndGet();
    }

    @Override
    public final void flush() {
        try {
            if (controller != null) {
                for (Map.Entry<String, AggregatedLog> entry : entries.entrySet()) {
                    AggregatedLog log = entry.getValue();
                    int count = log.count.get();
                    if (count > 0) {
                        String channel = StatService.InstanceHolder.getInstance().config.channel;
                        AbsRecordLog record = new StatRecordLog(StringDecoder.decode(""), StringDecoder.decode(""), channel);
                        record.put(StringDecoder.decode(""), log.module);
                        record.put(StringDecoder.decode(""), log.event);
                        record.put(StringDecoder.decode(""), log.detail);
                        record.put(StringDecoder.decode(""), count);
                        controller.send(record);
                        // Subtracting the amount sent, rather than resetting to zero, keeps
                        // increments made during the send: with 5 read, two more arriving raise it
                        // to 7, and this leaves 2 for the next flush.
                        log.count.addAndGet(count * -1);
                    }
                }
            }
        } catch (Throwable t) {
        }
    }

    public static final class AggregatedLog {
        public String  module;
        public String  event;
        public String  detail;
        public AtomicInteger count = new AtomicInteger(0);

        public AggregatedLog(String event, String name, String module) {
            this.module = event;
            this.event = name;
            this.detail = module;
        }
    }
}
