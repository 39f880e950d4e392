package com.bytedance.sdk.openadsdk.core.applist;

// Stand-in for the TT ad SDK's ServiceLaunchTask (not in the first commit): after new settings arrive
// the SDK reschedules its platform services (app-list upload and the like); not rebuilt, schedule() does nothing.
public class ServiceLaunchTask {

    private static final ServiceLaunchTask INSTANCE = new ServiceLaunchTask();

    public static ServiceLaunchTask getInstance() {
        return INSTANCE;
    }

    public void schedule() {
    }
}
