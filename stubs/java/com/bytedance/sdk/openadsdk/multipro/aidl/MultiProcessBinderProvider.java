package com.bytedance.sdk.openadsdk.multipro.aidl;

import android.content.Context;

import com.bytedance.sdk.openadsdk.IListenerManager;

// Stand-in for the TT ad SDK's MultiProcessBinderProvider (not in the first commit): hands out the
// listener manager by binder code; here one in-process manager serves every code.
public class MultiProcessBinderProvider {

    private static final MultiProcessBinderProvider INSTANCE = new MultiProcessBinderProvider();
    private final IListenerManager manager = new IListenerManager();

    public static MultiProcessBinderProvider getInstance(Context context) {
        return INSTANCE;
    }

    public IListenerManager getBinder(int code) {
        return manager;
    }
}
