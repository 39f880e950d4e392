/*
 * Works out how many milliseconds a periodic fetch should wait, and runs the fetch itself once the
 * subclass's next fetch time has arrived. Subclasses supply whether a network is required, the
 * next fetch time, the retry intervals, the fetch and a log tag. retryIndex keeps the failure
 * count across calls, so successive failures step through the retry table.
 */
package app.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.crypto2.StringDecoder;

import org.json.JSONException;

/**
 * 基础的定时抓取，抓取成功之后等待一段时间再抓。
 */
public abstract class FetchScheduler {
    /**
     * 上次收集到的信息发送失败的次数，用于进行重请求使用。
     */
    public int retryIndex = 0;
    public final EventDispatcher appState;
    public boolean dirty;

    public FetchScheduler(EventDispatcher dispatcher) {
        this.appState = dispatcher;
    }

    /**
     * 计算需要多久进行collect的时间
     */
    public final long computeDelay() {  // 返回值大于0表示还需要等待；
        boolean access = true;
        // When a network is required but there is no active, available network, or the lookup
        // throws, the method returns a fixed 60000 ms and does not fetch.
        if (needsNetworkCheck()) {
            Context context = appState.application;
            boolean available;
            try {
                NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(StringDecoder.decode("")))
                        .getActiveNetworkInfo();
                available = activeNetworkInfo != null && activeNetworkInfo.isAvailable();
            } catch (Throwable e) {
                available = false;
            }
            access = available;
        }
        if (!access) {
            return 60 * 1000;
        } else {
            long nextTime = getNextFetchTime();
            long now = System.currentTimeMillis();
            // A due time less than one second ahead counts as reached. For example, a next time of
            // now + 800 ms fetches immediately.
            if (nextTime > now + 1000L) { // 允许一秒的时间误差
                return nextTime - now;
            } else {
                boolean ok;
                try {
                    ok = doFetch();
                } catch (Exception e) {
                    Logger.logException(e);
                    ok = false;
                }
                long delay;
                if (ok) {
                    retryIndex = 0;
                    // getNextFetchTime is read again after a success because the fetch may have
                    // moved it. If it did not advance, the delay can be zero or negative.
                    delay = getNextFetchTime() - System.currentTimeMillis();
                } else {
                    long[] delayIntervals = getRetryIntervals();
                    // Failures cycle through the intervals modulo their length, and the index is
                    // incremented after use. With three intervals, the fourth failure reuses the
                    // first one.
                    delay = delayIntervals[retryIndex++ % delayIntervals.length];
                }
                Logger.logInfo(getTag() + StringDecoder.decode("") + ok + " " + delay, null);
                return delay;
            }
        }
    }

    public abstract boolean needsNetworkCheck();

    public abstract long getNextFetchTime();

    public abstract long[] getRetryIntervals();

    public abstract boolean doFetch() throws JSONException;

    public abstract String getTag();

}
