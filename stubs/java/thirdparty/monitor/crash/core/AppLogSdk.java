package thirdparty.monitor.crash.core;

import android.content.Context;

// Stand-in for the TT ad SDK's bundled crash monitor (not in the first commit; it reports crashes to the
// platform, which isn't rebuilt); called members only. Used by com.bytedance.sdk.openadsdk.network.DeviceInfoReporter.
// init keeps the parameter source; no crash handler is installed and nothing is sent.
public class AppLogSdk {
    public static ExtraInfoSource source;

    public static void init(Context context, ExtraInfoSource extraInfoSource, boolean javaCrash, boolean anr, boolean nativeCrash, boolean debug) {
        source = extraInfoSource;
    }
}
