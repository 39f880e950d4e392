package thirdparty.extension.api.model.base.common.event;

// Stand-in for an event model of the TT ad SDK's extension API (not in the first commit); named only as a
// parameter type by com.bytedance.sdk.openadsdk.network.DeviceInfoReporter.onEvent.
public class EventData {
}
