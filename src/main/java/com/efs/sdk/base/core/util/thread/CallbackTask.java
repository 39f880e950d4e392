/*
 * Runs an AbsTask and hands its result to each listener, first through onExecuted with the task,
 * then through result. execute returns the result on the calling thread, while run does the same
 * for executors and discards it. A throwable from the task or any listener is logged, and execute
 * returns whatever result was already obtained, possibly null.
 */
package com.efs.sdk.base.core.util.thread;

import androidx.annotation.NonNull;

import com.efs.sdk.base.core.util.Log2;

import app.crypto2.StringDecoder;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持监听器的任务
 * 包含了最基本的监听器支持
 */
public class CallbackTask<T> implements Runnable {
    private AbsTask<T> task;
    /**
     * Listeners are called in the order they were added.
     */
    private List<TaskListener<T>> listeners = new ArrayList<>(5);

    public CallbackTask(@NonNull AbsTask<T> task) {
        this.task = task;
    }

    public final void addListeners(@NonNull List<TaskListener<T>> listeners) {
        this.listeners.addAll(listeners);
    }

    @Override
    public void run() {
        execute();
    }

    public final T execute() {
        T result = null;
        try {
            for (TaskListener<T> listener : listeners) {
            }
            result = task.execute();
            for (TaskListener<T> listener : listeners) {
                listener.onExecuted(task, result);
            }
            for (TaskListener<T> listener : listeners) {
                listener.result(result);
            }
        } catch (Throwable t) {
            String message = StringDecoder.decode("");
            Log2.warn(StringDecoder.decode(""), message, t);
            for (TaskListener<T> listener : listeners) {
            }
        }
        return result;
    }
}
