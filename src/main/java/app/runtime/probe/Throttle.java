package app.runtime.probe;

/** How many threads the probe's scheduled checks may use at once. */
public final class Throttle {
    static volatile int maxThreads = 1;

    private Throttle() {
    }

    public static void limit(long threads) {
        maxThreads = (int) Math.max(1, Math.max(maxThreads, threads));
    }
}
