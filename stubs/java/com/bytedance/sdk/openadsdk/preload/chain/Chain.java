package com.bytedance.sdk.openadsdk.preload.chain;

// Stand-in for the TT ad SDK's pipeline Chain (not in the first commit): hands a task's output to the
// next task and looks up the input/output of an earlier task of the same run.
public interface Chain<T> {

    Object proceed(T input) throws Exception;

    <R> R getInput(Class task);

    <R> R getOutput(Class task);
}
