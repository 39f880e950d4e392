/*
 * Base for routing tasks: RouteRegistryBuilder collects named routes, each an ordered list of
 * TaskConfigs, and packs the map into one TaskConfig whose single argument is that map. When the
 * chain initialises the router, configure reads the map back as the routes that subclasses look up
 * by key.
 */
package com.bytedance.sdk.openadsdk.preload.chain;

import app.crypto2.StringDecoder;
import com.bytedance.sdk.openadsdk.preload.chain.listener.TaskListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * TaskConfig 引路器，通过配置提供多个不同的 TaskConfig
 *
 * @param <IN>  输入数据类型
 * @param <OUT> 输出数据类型
 */
public abstract class RouteRegistry<IN, OUT> extends TaskNode<IN, OUT> {
    private Map<String, Route> routes;

    public Map<String, Route> getRoutes() {
        return routes;
    }

    public static final class Route {
        public List<TaskConfig> tasks = new ArrayList<>();

        public Route addTask(TaskConfig task) {
            tasks.add(task);
            return this;
        }

        public Route addTasks(List<TaskConfig> taskList) {
            tasks.addAll(taskList);
            return this;
        }
    }

    public static final class RouteRegistryBuilder {
        /**
         * Insertion order is kept, and addRoute rejects a key added twice.
         */
        private Map<String, Route> routes = new java.util.LinkedHashMap<>();
        private TaskListener listener;

        public Route addRoute(String key) {
            if (routes.containsKey(key))
                throw new IllegalArgumentException(StringDecoder.decode(""));
            Route route = new Route();
            routes.put(key, route);
            return route;
        }

        /**
         * setArgs receives the builder's own map as one element, so routes added after this call
         * still reach the router, and configure's one-argument check holds.
         */
        public TaskConfig buildTask(Class<? extends RouteRegistry> clazz) {
            return TaskConfig.TaskConfigBuilder.newBuilder()
                    .setTaskClass(clazz)
                    .setArgs(routes)
                    .setListener(listener)
                    .build();
        }
    }

    @Override
    public final void configure(Object... args) {
        super.configure(args);
        // Unlike tasks with defaults, a router cannot run without its route map.
        if (args == null || args.length != 1 || args[0] == null) {
            throw new IllegalStateException(StringDecoder.decode(""));
        }
        try {
            // The catch fires only when the argument is not a Map at all; key and value types are
            // not checked here.
            routes = (Map<String, Route>) args[0];
        } catch (ClassCastException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * An empty route is never terminal, so its result is returned without continuing the outer
     * chain.
     */
    public boolean endsWithTerminal(List<TaskConfig> list) {
        return !list.isEmpty() &&
                list.get(list.size() - 1).getTaskClass() == ChainTerminal.class;
    }
}
