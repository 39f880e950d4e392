package com.bytedance.sdk.openadsdk;

import android.os.RemoteException;

import com.bytedance.sdk.openadsdk.multipro.aidl.listener.DialogListenerStub;
import com.bytedance.sdk.openadsdk.multipro.aidl.listener.PermissionListenerStub;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

// Stand-in for the TT ad SDK's IListenerManager (cross-process listener registry, not in the first
// commit): here one in-process registry that keeps listeners by key and broadcasts to them.
public class IListenerManager {

    private final Map<String, List<ITTAppDownloadListener>> downloadListeners = new ConcurrentHashMap<>();
    private final Map<String, DialogListenerStub> dialogListeners = new ConcurrentHashMap<>();
    private final Map<String, PermissionListenerStub> permissionListeners = new ConcurrentHashMap<>();

    public void registerTTAppDownloadListener(String key, ITTAppDownloadListener listener) throws RemoteException {
        List<ITTAppDownloadListener> list = downloadListeners.get(key);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            downloadListeners.put(key, list);
        }
        list.add(listener);
    }

    public void unregisterTTAppDownloadListener(String key, ITTAppDownloadListener listener) throws RemoteException {
        List<ITTAppDownloadListener> list = downloadListeners.get(key);
        if (list != null) list.remove(listener);
    }

    public void executeAppDownloadCallback(String key, String status, long downloaded, long total, String fileName, String appName) {
        List<ITTAppDownloadListener> list = downloadListeners.get(key);
        if (list == null) return;
        for (ITTAppDownloadListener l : list) l.onDownloadEvent(status, downloaded, total, fileName, appName);
    }

    public void registerDialogListener(String key, DialogListenerStub stub) {
        dialogListeners.put(key, stub);
    }

    public void broadcastDialogListener(String key, int actionType) {
        DialogListenerStub stub = dialogListeners.remove(key);
        if (stub != null) stub.onAction(actionType);
    }

    public void registerPermissionListener(String key, PermissionListenerStub stub) {
        permissionListeners.put(key, stub);
    }

    public void broadcastPermissionListener(String key, String denied) {
        PermissionListenerStub stub = permissionListeners.remove(key);
        if (stub != null) stub.onResult(denied);
    }

    public static class Stub {
        public static IListenerManager asInterface(IListenerManager binder) {
            return binder;
        }
    }
}
