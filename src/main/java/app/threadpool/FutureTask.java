package app.threadpool;

import java.util.concurrent.Callable;

/** A FutureTask that carries the priority and pool type the thread pools order it by. */
public class FutureTask<V> extends java.util.concurrent.FutureTask<V> {

    public final int priority;
    private final int type;

    public FutureTask(Callable<V> callable, int priority, int type) {
        super(callable);
        this.priority = priority;
        this.type = type;
    }

    public FutureTask(Runnable runnable, V result, int priority, int type) {
        super(runnable, result);
        this.priority = priority;
        this.type = type;
    }

    public int getPriority() {
        return priority;
    }

    public int getType() {
        return type;
    }
}
