package com.bytedance.sdk.openadsdk.downloadnew.core;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// Stand-in for the TT ad SDK's DownloadListenerGroup (not in the first commit): passes each download
// event on to every listener added.
public class DownloadListenerGroup implements TTAppDownloadListener {

    private final List<TTAppDownloadListener> listeners = new CopyOnWriteArrayList<>();

    public void add(TTAppDownloadListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void clear() {
        listeners.clear();
    }

    @Override
    public void onIdle() {
        for (TTAppDownloadListener l : listeners) l.onIdle();
    }

    @Override
    public void onDownloadActive(long total, long current, String fileName, String appName) {
        for (TTAppDownloadListener l : listeners) l.onDownloadActive(total, current, fileName, appName);
    }

    @Override
    public void onDownloadPaused(long total, long current, String fileName, String appName) {
        for (TTAppDownloadListener l : listeners) l.onDownloadPaused(total, current, fileName, appName);
    }

    @Override
    public void onDownloadFailed(long total, long current, String fileName, String appName) {
        for (TTAppDownloadListener l : listeners) l.onDownloadFailed(total, current, fileName, appName);
    }

    @Override
    public void onDownloadFinished(long total, String fileName, String appName) {
        for (TTAppDownloadListener l : listeners) l.onDownloadFinished(total, fileName, appName);
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        for (TTAppDownloadListener l : listeners) l.onInstalled(fileName, appName);
    }
}
