package thirdparty.monitor.crash.core;

// Stand-in for the TT ad SDK's bundled crash monitor (not in the first commit; it reports crashes to the
// platform, which isn't rebuilt); called members only. Used by com.bytedance.sdk.openadsdk.network.DeviceInfoReporter.
public interface ErrorFilter {
    boolean shouldHandle(Throwable throwable, Thread thread);
}
