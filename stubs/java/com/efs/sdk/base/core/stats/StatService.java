// Stand-in for the efs APM SDK's self-statistics service (com.efs.sdk.base.core.stats.StatService):
// counts sent requests, reply codes and cache-file events; no statistics sender is attached here.
package com.efs.sdk.base.core.stats;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class StatService {
    private static final StatService INSTANCE = new StatService();

    public final Config config = new Config();
    public final Config statConfig = config;
    public final Counters counters = new Counters();
    public final FileTask fileTask = new FileTask();
    public final ConcurrentHashMap<String, AtomicInteger> replies = new ConcurrentHashMap<>();
    public RecordSender recordSender;

    public static final class Config {
        public String channel = "";
        public String appVersion = "";
    }

    public static final class Counters {
        public final AtomicInteger sent = new AtomicInteger();
    }

    public static final class FileTask {
        public final AtomicInteger created = new AtomicInteger();
        public final AtomicInteger closed = new AtomicInteger();
        public final AtomicInteger deleted = new AtomicInteger();
        public final AtomicInteger expired = new AtomicInteger();

        public void onFileCreated() {
            created.incrementAndGet();
        }

        public void onFileClosed() {
            closed.incrementAndGet();
        }

        public void onFileDeleted() {
            deleted.incrementAndGet();
        }

        public void onFileExpired() {
            expired.incrementAndGet();
        }
    }

    public static final class InstanceHolder {
        public static StatService getInstance() {
            return INSTANCE;
        }
    }

    public static final class StatServiceHolder {
        public static StatService getInstance() {
            return INSTANCE;
        }
    }

    /** Counts a reply by HTTP code and business code. */
    public void report(String httpCode, String bizCode, String url) {
        String key = httpCode + "/" + bizCode;
        replies.putIfAbsent(key, new AtomicInteger());
        replies.get(key).incrementAndGet();
    }
}
