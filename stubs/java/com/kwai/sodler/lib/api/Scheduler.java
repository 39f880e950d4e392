// Stand-in for the sodler plugin loader's request scheduler interface (schedule is the updater's name for onRequest).
package com.kwai.sodler.lib.api;

public interface Scheduler {
    void onRequest(PluginRequest request);

    default void schedule(PluginRequest request) {
        onRequest(request);
    }
}
