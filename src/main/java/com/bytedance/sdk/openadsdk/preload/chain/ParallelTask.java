/*
 * Runs the rest of the chain once for each element of a list, each run submitted to the configured
 * executor, blocks until every run has finished, and then returns the collected results or throws
 * one CombinedException holding every failure.
 */
package com.bytedance.sdk.openadsdk.preload.chain;

import app.crypto2.StringDecoder;
import com.bytedance.sdk.openadsdk.preload.chain.exception.CombinedException;
import com.bytedance.sdk.openadsdk.preload.geckox.GeckoConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

/**
 * 并行任务，并发地对一组数据分别执行后续链
 *
 * @param <T> 并行的数据类型
 */
public class ParallelTask<T> extends TaskNode {
    /**
     * Set by configure: the single argument when it is an Executor, or GeckoConfig's thread pool
     * when no arguments are configured.
     */
    private Executor executor;

    public final Object executeParallel(final Chain<T> chain, final List<T> list) throws Throwable {
        final int size = list.size();
        // One count per element, released in finally so await returns even when a run throws; an
        // empty list gives a zero count and an empty result immediately.
        final CountDownLatch latch = new CountDownLatch(size);
        // Results are appended as runs finish, so their order follows completion time, not element
        // order.
        final List<Object> results = new CopyOnWriteArrayList<Object>();
        final CopyOnWriteArrayList<Throwable> errors = new CopyOnWriteArrayList<Throwable>();
        for (final T t : list) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        results.add(chain.proceed(t));
                    } catch (RealChain.ChainException e) {
                        // A ChainException only wraps a task's failure, so the cause is kept
                        // instead.
                        Throwable throwable = e.getCause();
                        errors.add(throwable);
                        reportException(throwable);
                    } catch (Throwable th) {
                        errors.add(th);
                        reportException(th);
                    } finally {
                        latch.countDown();
                    }
                }
            });
        }
        latch.await();
        if (!errors.isEmpty()) {
            throw new CombinedException(errors);
        }
        return results;
    }

    @Override
    public Object execute(Chain thiz, Object list) throws Throwable {
        return executeParallel(thiz, (List) list);
    }

    @Override
    public void configure(Object... args) {
        super.configure(args);
        // A TaskConfig without setArgs carries a null array, which lands here and selects the
        // default pool.
        if (args != null) {
            if (args.length != 1)
                throw new IllegalArgumentException(StringDecoder.decode(""));
            if ((args[0] instanceof Executor))
                executor = (Executor) args[0];
            else
                throw new IllegalArgumentException(StringDecoder.decode(""));
        } else {
            executor = GeckoConfig.getThreadPool();
        }
    }
}
