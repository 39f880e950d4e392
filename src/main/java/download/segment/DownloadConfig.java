/*
 * Derives segmented-download tuning values from a JSON config; every read goes through optInt, so
 * a missing or non-numeric entry yields the built-in default.
 */
package download.segment;

import static app.crypto2.StringDecoder.decode;

import org.json.JSONObject;

public class DownloadConfig {
    public final JSONObject config;
    public int threadCount; // 线程数量

    public DownloadConfig(JSONObject config) {
        this.config = config;
    }

    /**
     * Chooses the thread count from the configured value. A value above 16 is capped at 16. A
     * value of 0 or less keeps the estimate, unless the max-thread setting is also 0 or less,
     * which forces 1. A max-thread setting of exactly 1 takes the smaller of value and estimate.
     * Otherwise the configured value replaces the estimate. Example: value 20, max 1, estimate 3
     * gives 3.
     */
    public void initThreadCount(int estimateThreadCount) {
        int count = config.optInt(decode(""), 4);
        if (count > 16) {
            count = 16;
        }
        if (count <= 0) {
            if (getMaxThreadCount() <= 0) {
                estimateThreadCount = 1;
            }
        } else if (getMaxThreadCount() == 1) {
            estimateThreadCount = Math.min(count, estimateThreadCount);
        } else {
            estimateThreadCount = count;
        }
        threadCount = estimateThreadCount;
    }

    public boolean isSingleConnection() {
        return (config.optInt(decode(""), 1)) == 0;
    }

    public long getChunkSize() {
        String decode = decode("");
        // The entry is in kilobytes; multiplying by 1024L keeps the product a long, and results
        // below 64 KB are raised, so 32 becomes 65536 while the default 512 gives 524288.
        long size = config.optInt(decode, 512) * 1024L;
        if (size < 64 * 1024) {
            return 64 * 1024;
        }
        return size;
    }

    public final int getMaxThreadCount() {
        return config.optInt(decode(""), 2);
    }

    /**
     * 配置值小于4000时返回-1
     */
    public long getRangeThreshold() {
        final long value = (config.optInt(decode(""), -1));
        return value >= 4000 ? value : -1;
    }
}
