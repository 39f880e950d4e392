package com.bytedance.sdk.openadsdk.preload.chain.listener;

import com.bytedance.sdk.openadsdk.preload.chain.Chain;
import com.bytedance.sdk.openadsdk.preload.chain.TaskNode;

// Stand-in for the TT ad SDK's TaskListener (not in the first commit). TaskNode reports onStart,
// onComplete (its output went on down the chain), onSuccess (the rest of the chain ended), onError (it
// threw), onFailure (a later task threw) and onException (one item of a parallel run threw);
// the pipeline's listeners take them as onStart, onEnd, onChainEnd and onError.
public abstract class TaskListener {

    public <T> void onStart(Chain<T> chain, TaskNode taskNode) {
    }

    public <T> void onEnd(Chain<T> chain, TaskNode taskNode) {
    }

    public <T> void onChainEnd(Chain<T> chain, TaskNode taskNode) {
    }

    public <T> void onError(Chain<T> chain, TaskNode taskNode, Throwable throwable) {
    }

    public <T> void onComplete(Chain<T> chain, TaskNode taskNode) {
        onEnd(chain, taskNode);
    }

    public <T> void onSuccess(Chain<T> chain, TaskNode taskNode) {
        onChainEnd(chain, taskNode);
    }

    public <T> void onFailure(Chain<T> chain, TaskNode taskNode, Throwable throwable) {
    }

    public <T> void onException(Chain<T> chain, TaskNode taskNode, Throwable throwable) {
        onError(chain, taskNode, throwable);
    }
}
