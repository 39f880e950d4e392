/*
 * Describes one chain step: the TaskNode class to look up, an optional listener and the arguments
 * handed to that task's configure. Instances are made only through TaskConfigBuilder, whose
 * setTaskClass and the constructor both reject a missing class, while listener and args may stay
 * null.
 */
package com.bytedance.sdk.openadsdk.preload.chain;

import app.crypto2.StringDecoder;
import com.bytedance.sdk.openadsdk.preload.chain.listener.TaskListener;

/**
 * 任务执行配置
 */
public final class TaskConfig {

    public Class<? extends TaskNode> getTaskClass() {
        return taskClass;
    }

    /**
     * 执行的目标任务
     */
    public Class<? extends TaskNode> taskClass;
    /**
     * May be null, in which case every notify and report call on the task does nothing.
     */
    private TaskListener listener;
    /**
     * Null when setArgs was never called; RealChain passes it on to configure, where ParallelTask
     * then uses its default pool and RouteRegistry throws.
     */
    private Object[] args;

    private TaskConfig(TaskConfigBuilder taskConfigBuilder) {
        taskClass = TaskConfigBuilder.getTaskClass(taskConfigBuilder);
        listener = TaskConfigBuilder.getListener(taskConfigBuilder);
        args = TaskConfigBuilder.getArgs(taskConfigBuilder);
        // Catches a builder on which setTaskClass was never called, since that setter already
        // rejects an explicit null.
        if (taskClass == null)
            throw new IllegalArgumentException(StringDecoder.decode(""));
    }

    public TaskListener getListener() {
        return listener;
    }

    public Object[] getArgs() {
        return args;
    }

    public static final class TaskConfigBuilder {
        private Class<? extends TaskNode> taskClass;
        private TaskListener listener;
        private Object[] args;

        private TaskConfigBuilder() {
        }

        public static Class getTaskClass(TaskConfigBuilder builder) {
            return builder.taskClass;
        }

        public static TaskListener getListener(TaskConfigBuilder builder) {
            return builder.listener;
        }

        public static Object[] getArgs(TaskConfigBuilder builder) {
            return builder.args;
        }

        public static TaskConfigBuilder newBuilder() {
            return new TaskConfigBuilder();
        }

        public TaskConfig build() {
            return new TaskConfig(this);
        }

        public TaskConfigBuilder setTaskClass(Class<? extends TaskNode> taskClass) {
            if (taskClass == null)
                throw new IllegalArgumentException(StringDecoder.decode(""));
            this.taskClass = taskClass;
            return this;
        }

        public TaskConfigBuilder setListener(TaskListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Varargs wrap a single value into a one-element array, e.g. setArgs(map) gives length 1
         * and setArgs() an empty array; only an explicit null array is refused.
         */
        public TaskConfigBuilder setArgs(Object... args) {
            if (args == null) throw new IllegalArgumentException(StringDecoder.decode(""));
            this.args = args;
            return this;
        }
    }
}
