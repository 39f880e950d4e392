package app.sdk.download.lib.action.space;

import java.util.concurrent.ConcurrentHashMap;

/** The downloads (by URL) still waiting for storage space. */
public class SpaceCallbackRegistry {
    private static final SpaceCallbackRegistry instance = new SpaceCallbackRegistry();

    public final ConcurrentHashMap<String, SpaceCallback> callbacks = new ConcurrentHashMap<>();

    public static SpaceCallbackRegistry getInstance() {
        return instance;
    }

    public void register(String url, SpaceCallback callback) {
        if (url != null && callback != null) callbacks.put(url, callback);
    }
}
