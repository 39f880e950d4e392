package com.bytedance.sdk.openadsdk.preload.chain;

import app.crypto2.StringDecoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChainFactory {

    /**
     * 根据任务列表创建一个执行链
     *
     * @param tasks  任务配置列表
     * @param lookup 任务查找器
     * @param <IN>   输入数据类型
     * @return 执行链
     */
    public static <IN> Chain<IN> createChain(List<TaskConfig> tasks, TaskLookup lookup, TaskNode task) {
        if (tasks == null) throw new IllegalArgumentException(StringDecoder.decode(""));
        if (lookup == null) lookup = new TaskLookup.DefaultTaskLookup();
        List<TaskConfig> taskList = Collections.unmodifiableList(new ArrayList<>(tasks));
        return new RealChain(taskList, 0, lookup, task);
    }

    /**
     * 根据任务列表创建一个执行链
     *
     * @param tasks  任务配置列表
     * @param lookup 任务查找器
     * @param <IN>   输入数据类型
     * @return 执行链
     */
    public static <IN> Chain<IN> createChain(List<TaskConfig> tasks, TaskLookup lookup) {
        return createChain(tasks, lookup, null);
    }
}
