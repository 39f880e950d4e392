package thirdparty.monitor.crash.core;

import java.util.HashMap;
import java.util.Map;

// Stand-in for the TT ad SDK's bundled crash monitor (not in the first commit; it reports crashes to the
// platform, which isn't rebuilt); called members only. Used by com.bytedance.sdk.openadsdk.network.DeviceInfoReporter.
// Holds the filter and extra parameters the SDK sets; nothing is sent.
public class ErrorReporter {
    public static final ErrorReporter instance = new ErrorReporter();
    public final Map<String, String> extraParams = new HashMap<>();
    public ErrorFilter errorFilter;
}
