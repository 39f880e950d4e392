package com.bytedance.sdk.openadsdk.preload.chain.listener;

import com.bytedance.sdk.openadsdk.preload.chain.Chain;
import com.bytedance.sdk.openadsdk.preload.chain.TaskNode;

// Stand-in for the TT ad SDK's CompositeTaskListener (not in the first commit): passes each event on
// to every listener given (null ones are left out).
public class CompositeTaskListener extends TaskListener {

    private final TaskListener[] listeners;

    public CompositeTaskListener(TaskListener... listeners) {
        this.listeners = listeners;
    }

    @Override
    public <T> void onStart(Chain<T> chain, TaskNode taskNode) {
        for (TaskListener l : listeners) if (l != null) l.onStart(chain, taskNode);
    }

    @Override
    public <T> void onComplete(Chain<T> chain, TaskNode taskNode) {
        for (TaskListener l : listeners) if (l != null) l.onComplete(chain, taskNode);
    }

    @Override
    public <T> void onSuccess(Chain<T> chain, TaskNode taskNode) {
        for (TaskListener l : listeners) if (l != null) l.onSuccess(chain, taskNode);
    }

    @Override
    public <T> void onError(Chain<T> chain, TaskNode taskNode, Throwable throwable) {
        for (TaskListener l : listeners) if (l != null) l.onError(chain, taskNode, throwable);
    }

    @Override
    public <T> void onFailure(Chain<T> chain, TaskNode taskNode, Throwable throwable) {
        for (TaskListener l : listeners) if (l != null) l.onFailure(chain, taskNode, throwable);
    }

    @Override
    public <T> void onException(Chain<T> chain, TaskNode taskNode, Throwable throwable) {
        for (TaskListener l : listeners) if (l != null) l.onException(chain, taskNode, throwable);
    }
}
