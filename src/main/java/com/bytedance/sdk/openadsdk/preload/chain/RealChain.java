/*
 * Runs a list of task configs one step at a time: each proceed looks up the task at index, gives
 * it a new chain positioned at index + 1 and calls its execute, which moves on by calling proceed
 * on that next chain. Before anything runs, proceed stores its input as the output of the task
 * that owns the chain, so a chain past the end just returns its input. Tasks are linked through
 * parent, which getInput and getOutput walk back to find earlier values.
 */
package com.bytedance.sdk.openadsdk.preload.chain;

import app.crypto2.StringDecoder;
import app.text.StringAppender;
import com.bytedance.sdk.openadsdk.preload.chain.listener.TaskListener;

import java.util.List;

/**
 * 执行链接口的实现类
 */
public final class RealChain implements Chain {
    public TaskLookup lookup;

    private List<TaskConfig> tasks;
    private int index;

    private TaskNode current;

    public RealChain(List<TaskConfig> tasks, int index, TaskLookup lookup, TaskNode current) {
        this.tasks = tasks;
        this.index = index;
        this.lookup = lookup;
        this.current = current;
    }

    @Override
    public Object proceed(Object input) throws Exception {
        if (current != null) {
            // Recording here is what fills a task's output, since a task never sets it itself.
            current.output = input;
            current.notifyComplete();
        }
        if (index >= tasks.size()) return input;
        TaskConfig currentConfig = tasks.get(index);
        Class<? extends TaskNode> clazz = currentConfig.getTaskClass();
        TaskNode task = (TaskNode) lookup.find(clazz);
        if (task == null) {
            throw new IllegalArgumentException(StringDecoder.decode("") + input + StringDecoder.decode("") + clazz);
        }

        TaskListener listener = currentConfig.getListener();
        // The next chain's current is this task, so when the task calls proceed its result is
        // stored as its output.
        RealChain nextChain = new RealChain(tasks, index + 1, lookup, task);
        //初始化后会设置task的parent为当前current
        task.init(nextChain, current, input, listener, currentConfig.getArgs());

        Object output = null;


        task.notifyStart();
        try {
            output = task.execute(nextChain, input);
        } catch (ChainException ce) {
            task.reportFailure(ce.getCause());
            throw ce;
        } catch (Throwable th) {
            task.reportError(th);
            throw new ChainException(th);
        }
        task.notifySuccess();
        return output;
    }

    @Override
    public Object getOutput(Class task) {
        TaskNode node = current;
        // Classes must match exactly, so a subclass of the requested class is not found; the
        // nearest matching ancestor wins.
        while (node != null && node.getClass() != task) {
            node = node.parent;
        }
        if (node == null) {
            throw new IllegalArgumentException(StringAppender.appendObject("", new StringBuilder(), task));
        }
        return node.output;
    }

    @Override
    public Object getInput(Class task) {
        TaskNode node = current;
        while (node != null && node.getClass() != task) {
            node = node.parent;
        }
        if (node == null) {
            throw new IllegalArgumentException(StringAppender.appendObject("", new StringBuilder(), task));
        }
        return node.input;
    }

    /**
     * 任务执行时发生异常的封装
     */
    public static final class ChainException extends Exception {
        public ChainException(Throwable cause) {
            super(cause);
        }
    }
}
