// Stand-in for the sodler plugin loader's execution step: how many times a request may retry.
package com.kwai.sodler.lib;

public class Step {
    final int retryCount;

    private Step(int retryCount) {
        this.retryCount = retryCount;
    }

    public static Step create(PluginCore core, int retryCount) {
        return new Step(retryCount);
    }
}
