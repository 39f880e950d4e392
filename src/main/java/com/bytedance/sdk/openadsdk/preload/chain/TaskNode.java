/*
 * Base for every chain step: RealChain calls init before execute, wiring the node to its next
 * chain, parent node, input and listener, giving it an id and passing its config arguments to
 * configure. The notify and report methods forward lifecycle events to the listener only when one
 * is set.
 */
package com.bytedance.sdk.openadsdk.preload.chain;

import app.crypto2.StringDecoder;
import com.bytedance.sdk.openadsdk.preload.chain.listener.TaskListener;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 单个任务的执行包装
 */
public abstract class TaskNode<IN, OUT> {

    /**
     * Shared by all nodes, but only nodes without a parent draw from it.
     */
    private static AtomicLong NEXT_ID = new AtomicLong();

    public IN input;
    /**
     * Filled by the next chain's proceed, so it stays null if the task returns without calling
     * proceed.
     */
    public OUT output;

    /**
     * The node that ran before this one, or the router owning a sub-chain; getInput and getOutput
     * walk this link.
     */
    public TaskNode parent;

    private long id;

    private Chain chain;
    private TaskListener listener;

    public long getId() {
        return id;
    }

    /**
     * 执行任务
     *
     * @param thiz  执行链
     * @param input 输入数据
     * @return 输出数据
     */
    public abstract Object execute(Chain<OUT> thiz, IN input) throws Throwable;

    /**
     * 任务配置项
     *
     * @param args 配置数组
     */
    public void configure(Object... args) {
    }

    public final void init(Chain chain, TaskNode parent, IN input, TaskListener listener, Object[] args) {
        // Listeners receive this wrapper rather than the raw chain.
        this.chain = new ChainDelegate(chain);
        this.parent = parent;
        this.input = input;
        this.listener = listener;
        // Must follow setting parent, which assignId reads, and precede configure.
        assignId();
        configure(args);
    }

    private void assignId() {
        // 非根节点，取与父节点相同的 id
        if (parent != null) {
            // E.g. a root numbered 3 passes 3 to every later node of the same run, including tasks
            // inside router sub-chains.
            id = parent.id;
        } else {
            id = NEXT_ID.getAndIncrement();
            // The counter turns negative only after passing Long.MAX_VALUE.
            if (id < 0) {
                throw new RuntimeException(StringDecoder.decode(""));
            }
        }
    }

    public final void notifyStart() {
        if (listener == null) return;
        listener.onStart(chain, this);
    }

    public final void notifySuccess() {
        if (listener == null) return;
        listener.onSuccess(chain, this);
    }

    public final void notifyComplete() {
        if (listener == null) return;
        listener.onComplete(chain, this);
    }

    public final void reportFailure(Throwable th) {
        if (listener == null) return;
        listener.onFailure(chain, this, th);
    }

    public final void reportException(Throwable th) {
        if (listener == null) return;
        listener.onException(chain, this, th);
    }

    public final void reportError(Throwable th) {
        if (listener == null) return;
        listener.onError(chain, this, th);
    }
}
