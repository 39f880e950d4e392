/*
 * Creates non-daemon threads inside one ThreadGroup named from the constructor argument, and names
 * each thread with a decoded prefix plus a counter.
 */
package app.concurrency;

import androidx.annotation.NonNull;

import app.text.StringAppender;
import app.crypto2.StringDecoder;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {
    public final ThreadGroup threadGroup;
    public final AtomicInteger threadNumber;

    public NamedThreadFactory(@NonNull String name) {
        this.threadNumber = new AtomicInteger(1);
        this.threadGroup = new ThreadGroup(StringAppender.concat("", new StringBuilder(), name));
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // The counter starts at 1, and getAndIncrement keeps suffixes distinct even when threads
        // are created concurrently: 1, 2, 3 and so on.
        Thread thread = new Thread(this.threadGroup, runnable, StringDecoder.decode("") + this.threadNumber.getAndIncrement());
        if (thread.isDaemon()) {
            thread.setDaemon(false);
        }
        return thread;
    }
}
