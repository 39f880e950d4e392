package com.bytedance.sdk.openadsdk.preload.chain;

// Stand-in for the TT ad SDK's ChainDelegate (not in the first commit): a Chain view that forwards to
// the running chain, handed to tasks and listeners.
public class ChainDelegate<T> implements Chain<T> {

    private final Chain<T> chain;

    public ChainDelegate(Chain<T> chain) {
        this.chain = chain;
    }

    @Override
    public Object proceed(T input) throws Exception {
        return chain.proceed(input);
    }

    @Override
    public <R> R getInput(Class task) {
        return chain.getInput(task);
    }

    @Override
    public <R> R getOutput(Class task) {
        return chain.getOutput(task);
    }
}
