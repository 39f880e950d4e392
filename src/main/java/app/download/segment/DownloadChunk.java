package app.download.segment;

import app.ipc.service.AbstractDownloadListener;
import android.util.SparseArray;

import app.constants2.NullCallback;
import app.download.callback.ResourceLoader;
import app.download.callback.SegmentPolicy;
import app.ipc.service.DownloadErrorReporter;
import app.ipc.service.DownloadInterceptor;
import app.ipc.service.DownloadListener2;
import app.ipc.service.DownloadNotifyCallback;
import app.ipc.service.LegacyDownloadListener;
import app.ipc.service.RedirectResolver;
import app.ipc.service.ServiceBinder;
import app.ipc.service.TaskInterceptor;
import download.network.PriorityAdjuster;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One download as handed to the engine: its DownloadInfo (built from infoBuilder), the listeners of
 * the main thread (PRIMARY), of worker threads (SECONDARY) and of the notification (FALLBACK), and the
 * strategies and callbacks the runnable consults.
 */
public class DownloadChunk {
    public DownloadInfo info;
    public final DownloadInfo.Builder infoBuilder = new DownloadInfo.Builder();
    public final SparseArray<DownloadListener2> primaryListeners = new SparseArray<>();
    public final SparseArray<DownloadListener2> secondaryListeners = new SparseArray<>();
    public final SparseArray<DownloadListener2> fallbackListeners = new SparseArray<>();
    public final Map<Object, Object> attributes = new ConcurrentHashMap<>();
    public final List<TaskInterceptor> interceptors = new ArrayList<>();
    /** Hash of the listener that groups several requests for one download; 0 when there is none. */
    public int key;
    public boolean hashPending = true;
    public boolean deferred;
    public LegacyDownloadListener legacyListener;
    public DownloadInterceptor interceptor;
    public DownloadNotifyCallback notifyCallback;
    public DownloadErrorReporter errorReporter;
    public SegmentPolicy segmenter;
    public PriorityAdjuster strategy;
    public RedirectResolver redirectResolver;
    public ResourceLoader resourceLoader;
    public ServiceBinder serviceBinder;
    public TaskWatcher watcher;
    public Object notifyListener;
    public Object chunkHandler;
    public Object monitorDepend;
    public Object spaceHandler;

    public DownloadChunk() {
    }

    public int getKey() {
        return info != null ? info.getId() : 0;
    }

    public int getType() {
        return getKey();
    }

    public SparseArray<DownloadListener2> getListeners(NullCallback type) {
        if (type == NullCallback.SECONDARY) return secondaryListeners;
        if (type == NullCallback.FALLBACK) return fallbackListeners;
        return primaryListeners;
    }

    public DownloadListener2 getListener(NullCallback type) {
        SparseArray<DownloadListener2> listeners = getListeners(type);
        synchronized (listeners) {
            return listeners.size() > 0 ? listeners.valueAt(0) : null;
        }
    }

    public void addListener(int id, DownloadListener2 listener, NullCallback type, boolean replace) {
        if (listener == null) return;
        SparseArray<DownloadListener2> listeners = getListeners(type);
        synchronized (listeners) {
            if (replace || listeners.get(id) == null) listeners.put(id, listener);
        }
    }

    public DownloadChunk putListener(int id, DownloadListener2 listener) {
        addListener(id, listener, NullCallback.PRIMARY, true);
        return this;
    }

    public DownloadChunk putCacheListener(int id, AbstractDownloadListener listener) {
        addListener(id, listener, NullCallback.FALLBACK, true);
        return this;
    }

    public DownloadChunk addInterceptor(TaskInterceptor interceptor) {
        synchronized (interceptors) {
            if (interceptor != null && !interceptors.contains(interceptor)) interceptors.add(interceptor);
        }
        return this;
    }

    /** Drops from target the listeners that source holds too. */
    public void removeListeners(SparseArray<DownloadListener2> target, SparseArray<DownloadListener2> source) {
        for (int i = 0; i < source.size(); i++) target.remove(source.keyAt(i));
    }

    /** Copies every listener of source into target. */
    public void putListeners(SparseArray<DownloadListener2> source, SparseArray<DownloadListener2> target) {
        for (int i = 0; i < source.size(); i++) target.put(source.keyAt(i), source.valueAt(i));
    }

    /** Lets go of the listeners of a request that the engine will not run. */
    public void release() {
        synchronized (primaryListeners) {
            primaryListeners.clear();
        }
        synchronized (secondaryListeners) {
            secondaryListeners.clear();
        }
        synchronized (fallbackListeners) {
            fallbackListeners.clear();
        }
    }
}
