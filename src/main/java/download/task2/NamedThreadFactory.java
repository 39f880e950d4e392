/*
 * ThreadFactory that names each thread from a prefix, a second decoded string and a counter
 * starting at 1. A non-daemon factory also forces each thread to non-daemon and normal priority.
 */
package download.task2;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {
    public final AtomicInteger threadCounter;
    public final String namePrefix;
    public final boolean daemon;

    public NamedThreadFactory(String namePrefix) {
        this.threadCounter = new AtomicInteger();
        this.namePrefix = namePrefix;
        this.daemon = false;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // incrementAndGet makes numbering thread-safe and 1-based: the first thread gets 1, the
        // second 2.
        final int num = threadCounter.incrementAndGet();
        final String name = namePrefix + app.crypto2.StringDecoder.decode("Zw==") + num;
        final Thread thread = new Thread(runnable, name);
        // When daemon is true, the new thread keeps the daemon flag and priority it inherits from
        // the creating thread.
        if (!daemon) {
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            if (thread.getPriority() != Thread.NORM_PRIORITY) {
                thread.setPriority(5);
            }
        }
        return thread;
    }

    public NamedThreadFactory(String namePrefix, boolean daemon) {
        this.threadCounter = new AtomicInteger();
        this.namePrefix = namePrefix;
        this.daemon = daemon;
    }
}
