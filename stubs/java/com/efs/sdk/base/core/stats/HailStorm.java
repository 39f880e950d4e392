// Stand-in for the efs APM SDK's flow-limit reporter (com.efs.sdk.base.core.stats.HailStorm): counts
// the flow limits hit per key; no statistics sender is attached here.
package com.efs.sdk.base.core.stats;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class HailStorm {
    private static final HailStorm INSTANCE = new HailStorm();

    public final Config config = new Config();
    public final ConcurrentHashMap<String, AtomicInteger> limitsHit = new ConcurrentHashMap<>();
    public final AtomicInteger totalLimitsHit = new AtomicInteger();
    public RecordSender logSender;

    public static final class Config {
        public String sdkVersion = "";
    }

    public static final class SingletonHolder {
        public static HailStorm getInstance() {
            return INSTANCE;
        }
    }

    public void reportFlowLimit(int configVersion, String key) {
        limitsHit.putIfAbsent(key, new AtomicInteger());
        limitsHit.get(key).incrementAndGet();
    }

    public void reportTotalFlowLimit(int configVersion) {
        totalLimitsHit.incrementAndGet();
    }
}
