package com.bytedance.sdk.openadsdk.multipro.aidl.listener;

import com.bytedance.sdk.openadsdk.device.DialogListenerManager;

// Stand-in for the TT ad SDK's DialogListenerStub (not in the first commit): a dialog listener
// registered with the listener manager; 1 show, 2 confirm, anything else cancel.
public class DialogListenerStub {

    private final DialogListenerManager.DialogListener listener;

    public DialogListenerStub(DialogListenerManager.DialogListener listener) {
        this.listener = listener;
    }

    public void onAction(int actionType) {
        if (listener == null) return;
        if (actionType == 1) listener.onShow();
        else if (actionType == 2) listener.onConfirm();
        else listener.onCancel();
    }
}
