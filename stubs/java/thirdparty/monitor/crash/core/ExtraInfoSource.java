package thirdparty.monitor.crash.core;

import java.util.List;
import java.util.Map;

// Stand-in for the TT ad SDK's bundled crash monitor (not in the first commit; it reports crashes to the
// platform, which isn't rebuilt); called members only. Used by com.bytedance.sdk.openadsdk.network.DeviceInfoReporter.
public interface ExtraInfoSource {
    List<String> getStringList();

    String getDeviceId();

    String getUserUniqueId();

    String getExtraValue();

    Map<String, Integer> getIntParams();

    Map<String, Object> getAppInfo();

    Map<String, Object> getCommonParams();
}
