package app.common.outline.calls;

import com.bytedance.sdk.openadsdk.multipro.store.CrossProcessStore;

/** Chained writes to the cross-process store: each call stores one value and hands back the store name of the next write. */
public final class ChainedStore {

    private ChainedStore() {
    }

    public static String putInt(int value, String name, String key, String nextName) {
        CrossProcessStore.putInt(name, key, value);
        return nextName;
    }
}
