package com.bytedance.sdk.openadsdk.multipro.aidl.listener;

import com.bytedance.sdk.openadsdk.device.PermissionListenerManager;

// Stand-in for the TT ad SDK's PermissionListenerStub (not in the first commit): a permission listener
// registered with the listener manager; a null result means granted.
public class PermissionListenerStub {

    private final PermissionListenerManager.PermissionListener listener;

    public PermissionListenerStub(PermissionListenerManager.PermissionListener listener) {
        this.listener = listener;
    }

    public void onResult(String denied) {
        if (listener == null) return;
        if (denied == null) listener.onGranted();
        else listener.onResult(denied);
    }
}
