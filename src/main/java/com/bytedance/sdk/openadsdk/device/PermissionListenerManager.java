/*
 * Carries the result of a permission request made through TTDelegateActivity back to the caller's
 * PermissionListener, keyed by a tag. requestPermissions registers the listener and then asks the
 * delegate activity to request the permissions. The activity side later calls notifyGranted or
 * notifyPermissionResult. Locally the listener sits in a static map and is removed on its first
 * notification. In multi-process mode, registration and notification run on background threads
 * against a remote IListenerManager from binder 4, with the listener wrapped in a
 * PermissionListenerStub.
 */
package com.bytedance.sdk.openadsdk.device;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.IListenerManager;
import com.bytedance.sdk.openadsdk.activity.base.TTDelegateActivity;
import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.multipro.MultiProcessUtils;
import com.bytedance.sdk.openadsdk.multipro.aidl.MultiProcessBinderProvider;
import com.bytedance.sdk.openadsdk.multipro.aidl.listener.PermissionListenerStub;

import app.text.StringAppender;
import app.crypto2.StringDecoder;
import app.threadpool.PriorityTask;
import app.threadpool.ThreadPools;
import app.util3.Logger;

import java.util.Map;

public class PermissionListenerManager {

    public interface PermissionListener {
        void onGranted();
        void onResult(String deniedString);
    }

    /**
     * Created on first use and reused for all later remote calls.
     */
    private static IListenerManager listenerManager;
    private static final Map<String, PermissionListener> listeners = StringAppender.newMap();

    public static IListenerManager getListenerManager() {
        return connectPermissionManager();
    }

    private static IListenerManager connectPermissionManager() {
        if (listenerManager == null) {
            // Fetches binder 4 from MultiProcessBinderProvider, using the AppContextHolder
            // context.
            listenerManager = IListenerManager.Stub.asInterface(
                    MultiProcessBinderProvider.getInstance(AppContextHolder.getContext())
                            .getBinder(4));
        }
        return listenerManager;
    }

    /**
     * Callers reach this only through requestPermissions; empty keys and null listeners are
     * dropped, and in local mode a repeat key replaces the earlier listener.
     */
    private static void registerPermissionListener(final String key, final PermissionListener permissionListener) {
        if (TextUtils.isEmpty(key) || permissionListener == null) {
            return;
        }
        if (MultiProcessUtils.isMultiProcess()) {
            ThreadPools.executeBackground(new PriorityTask(StringDecoder.decode("")) {
                @Override
                public void run() {
                    try {
                        Logger.errorWithTag(
                                StringDecoder.decode(""),
                                StringDecoder.decode(""));
                        getListenerManager().registerPermissionListener(
                                key, new PermissionListenerStub(permissionListener));
                    } catch (Throwable e) {
                        // Failures here are printed and logged with the exception text rather than
                        // swallowed silently.
                        e.printStackTrace();
                        Logger.errorWithTag(
                                StringDecoder.decode(""),
                                e.toString());
                    }
                }
            });
        } else {
            listeners.put(key, permissionListener);
        }
    }

    /**
     * Returns without doing anything for an empty tag or a null or empty permission array; a null
     * listener passes these checks and is not registered, but the request is still sent.
     */
    public static void requestPermissions(final String tag, final String[] permissions, final PermissionListener permissionListener) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        if (permissions == null || permissions.length <= 0) {
            return;
        }
        registerPermissionListener(tag, permissionListener);
        TTDelegateActivity.requestPermissions(tag, permissions);
    }

    public static void notifyPermissionResult(final String tag, final String result) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        if (MultiProcessUtils.isMultiProcess()) {
            // This task gets a second constructor argument of 5 and goes straight to the
            // background pool rather than through executeBackground.
            ThreadPools.getBackgroundPool().execute(new PriorityTask(StringDecoder.decode(""), 5) {
                @Override
                public void run() {
                    try {
                        Logger.debugWithTag(
                                StringDecoder.decode(""),
                                StringDecoder.decode("") + tag + StringDecoder.decode("") + result);
                        // The remote side receives the tag and the result string; notifyGranted
                        // makes the same call with a null result.
                        getListenerManager().broadcastPermissionListener(tag, result);
                    } catch (Throwable ignored) {
                    }
                }
            });
        } else {
            // The listener is removed before it is called, so only the first of notifyGranted or
            // notifyPermissionResult for a tag reaches it.
            final PermissionListener listener = removePermissionListener(tag);
            if (listener == null) {
                return;
            }
            // Locally the result goes to onResult even when it is null; the grant path calls
            // onGranted instead.
            listener.onResult(result);
        }
    }

    private static PermissionListener removePermissionListener(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return listeners.remove(key);
    }

    public static void notifyGranted(final String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        if (MultiProcessUtils.isMultiProcess()) {
            ThreadPools.getBackgroundPool().execute(new PriorityTask(StringDecoder.decode(""), 5) {
                @Override
                public void run() {
                    try {
                        Logger.debugWithTag(
                                StringDecoder.decode(""),
                                StringDecoder.decode("") + tag);
                        // A null result is what separates this broadcast from the one in
                        // notifyPermissionResult.
                        getListenerManager().broadcastPermissionListener(tag, null);
                    } catch (Throwable ignored) {
                    }
                }
            });
        } else {
            final PermissionListener listener = removePermissionListener(tag);
            if (listener == null) {
                return;
            }
            listener.onGranted();
        }
    }
}
