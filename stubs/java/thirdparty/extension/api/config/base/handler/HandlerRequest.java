package thirdparty.extension.api.config.base.handler;

// Stand-in for a request model of the TT ad SDK's extension API (not in the first commit); named only as a
// parameter type by com.bytedance.sdk.openadsdk.network.DeviceInfoReporter.handleRequest.
public class HandlerRequest {
}
