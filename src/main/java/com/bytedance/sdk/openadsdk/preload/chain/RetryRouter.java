/*
 * Runs the route chosen by resolveKey as a sub-chain; when it fails, asks resolveFallbackKey for
 * another key and tries that route, repeating until one route succeeds or a key has no route.
 */
package com.bytedance.sdk.openadsdk.preload.chain;

import app.crypto2.StringDecoder;

import java.util.List;

/**
 * 带重试的路由器
 *
 * @param <IN>  输入数据类型
 * @param <OUT> 输出数据类型
 */
public abstract class RetryRouter<IN, OUT> extends RouteRegistry<IN, OUT> {

    /**
     * Instance state holding the last key tried, passed to resolveFallbackKey so it knows which
     * route just failed.
     */
    private String currentKey;

    /**
     * 解析输入数据以得到一个路由键
     *
     * @param input 路由的输入数据
     * @return 执行路由的已知键
     */
    public abstract String resolveKey(Chain<OUT> parent, IN input);

    /**
     * 解析输入数据以得到一个路由键
     *
     * @param input     路由的输入数据
     * @param fail      执行当前任务时发生的异常
     * @param currenKey 当前任务所使用的路由键
     * @return 执行路由的已知键
     */
    public abstract String resolveFallbackKey(Chain<OUT> parent, IN input, Throwable fail, String currenKey);

    @Override
    public final Object execute(Chain<OUT> thiz, IN input) throws Throwable {
        currentKey = resolveKey(new ChainDelegate<OUT>(thiz), input);
        Route currentRoute = getRoutes().get(currentKey);
        // No attempt limit: the loop ends only on success or when a key maps to no route, so
        // ending depends on resolveFallbackKey.
        while (currentRoute != null) {
            Object intermediate;
            List<TaskConfig> list = currentRoute.tasks;
            try {
                RealChain chain = (RealChain) thiz;
                Chain<IN> chainWithRoute = ChainFactory.createChain(list, chain.lookup, this);
                intermediate = chainWithRoute.proceed(input);
                // Since the outer proceed sits inside the try, a failure in the outer chain's
                // remaining tasks also leads to a fallback route.
                if (!endsWithTerminal(list)) return intermediate;
                // 子链以终结任务结尾时，由外层链继续执行
                return thiz.proceed((OUT) intermediate);
            } catch (RealChain.ChainException thowable) {
                // ChainException 包装了任务序列中发生的异常，此时使用原始异常
                Throwable th = thowable.getCause();
                currentKey = resolveFallbackKey(new ChainDelegate<OUT>(thiz), input, th, currentKey);
                currentRoute = getRoutes().get(currentKey);
            } catch (Throwable throwable) {
                currentKey = resolveFallbackKey(new ChainDelegate<OUT>(thiz), input, throwable, currentKey);
                currentRoute = getRoutes().get(currentKey);
            }
        }
        // Reached only when a key has no route, e.g. an unknown initial key throws without running
        // any task.
        throw new IllegalArgumentException(StringDecoder.decode("") + currentKey);
    }

}
