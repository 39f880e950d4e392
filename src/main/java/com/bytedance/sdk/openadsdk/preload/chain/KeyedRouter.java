/*
 * Picks one route from the registered routes by a key computed from the input, runs that route's
 * task list as a sub-chain whose first task has this router as parent, and continues the outer
 * chain only when the route ends in ChainTerminal.
 */
package com.bytedance.sdk.openadsdk.preload.chain;

import app.text.StringAppender;

import java.util.List;

/**
 * 基于 key 的路由器、根据输入数据动态选择子执行链
 *
 * @param <IN>  输入数据类型
 * @param <OUT> 输出数据类型
 */
public abstract class KeyedRouter<IN, OUT> extends RouteRegistry<IN, OUT> {
    /**
     * 解析输入数据以得到一个路由键
     *
     * @param input 路由的输入数据
     * @return 路由键
     */
    public abstract String resolveKey(Chain<OUT> parent, IN input);

    @Override
    public final Object execute(Chain<OUT> thiz, IN input) throws Throwable {
        String key = resolveKey(new ChainDelegate<OUT>(thiz), input);
        Route route = getRoutes().get(key);
        // A key with no registered route fails at once, before any task of any route runs.
        if (route == null)
            throw new IllegalArgumentException(StringAppender.appendString("", new StringBuilder(), key));
        List<TaskConfig> list = route.tasks;
        // The cast lets the sub-chain reuse the outer chain's task lookup; it requires thiz to be
        // a RealChain.
        RealChain chain = (RealChain) thiz;
        Chain<IN> sub = ChainFactory.createChain(list, chain.lookup, this);
        Object intermediate = sub.proceed(input);
        // Without a trailing ChainTerminal the sub-chain's result is returned directly and the
        // outer chain's remaining tasks are skipped, e.g. a route [A, B] returns whatever A and B
        // produce.
        if (!endsWithTerminal(list)) return intermediate;
        return thiz.proceed((OUT) intermediate);
    }
}
