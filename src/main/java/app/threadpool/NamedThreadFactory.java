/*
 * Creates non-daemon threads for the pools. Every thread goes into one thread group per factory,
 * and each name ends with a running counter. The thread's priority is picked from the requested
 * level and the priority it inherits.
 */
package app.threadpool;

import androidx.annotation.NonNull;

import app.text.StringAppender;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {
    /**
     * Starts at 1 and is shared by every thread this factory makes, so successive threads end in
     * 1, 2, 3 and so on.
     */
    public final AtomicInteger threadCounter = new AtomicInteger(1);
    public final String namePrefix;
    public final int priorityLevel;
    public final ThreadGroup group;

    public NamedThreadFactory(int priorityLevel, @NonNull String namePrefix) {
        this.priorityLevel = priorityLevel;
        group = new ThreadGroup(StringAppender.buildString("",new StringBuilder(),namePrefix));
        this.namePrefix = StringAppender.buildString("",new StringBuilder(),namePrefix);
    }

    @Override
    public Thread newThread(Runnable runnable) {
        StringBuilder builder = new StringBuilder();
        StringAppender.appendTo(builder, namePrefix, "");
        String threadName = builder.append(threadCounter.getAndIncrement()).toString();
        Thread thread = new Thread(group, runnable, threadName);
        // A new Thread inherits daemon status from the thread that creates it, so this forces
        // every pool thread to be non-daemon whoever calls newThread.
        if (thread.isDaemon()) {
            thread.setDaemon(false);
        }
        // Only MIN_PRIORITY is taken from the constructor. Any other level gives 3 when the
        // inherited priority is not NORM_PRIORITY, and gives NORM_PRIORITY (5) when it is.
        if (priorityLevel == Thread.MIN_PRIORITY) {
            thread.setPriority(Thread.MIN_PRIORITY);
        } else if (thread.getPriority() != Thread.NORM_PRIORITY) {
            thread.setPriority(3);
        } else {
            thread.setPriority(Thread.NORM_PRIORITY);
        }
        return thread;
    }
}
