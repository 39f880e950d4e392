package com.bytedance.sdk.openadsdk.preload.chain;

// Stand-in for the TT ad SDK's RetryableTask (not in the first commit): runs the rest of the chain with
// next() until it succeeds or shouldRetry() says no.
public abstract class RetryableTask extends TaskNode<Object, Object> {

    public abstract Object next();

    public abstract boolean shouldRetry(Throwable throwable);

    public Object getInput() {
        return input;
    }

    @Override
    public Object execute(Chain<Object> chain, Object in) throws Throwable {
        while (true) {
            try {
                return chain.proceed(next());
            } catch (Throwable t) {
                Throwable cause = t instanceof RealChain.ChainException && t.getCause() != null ? t.getCause() : t;
                if (!shouldRetry(cause)) {
                    throw t;
                }
            }
        }
    }
}
