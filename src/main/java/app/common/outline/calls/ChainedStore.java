package app.common.outline.calls;

import com.bytedance.sdk.openadsdk.multipro.store.CrossProcessStore;

/** Outlined store call: writes an int setting to the cross-process store and hands the store name on. */
public final class ChainedStore {

    private ChainedStore() {
    }

    public static String putInt(int value, String storeName, String key, String unused) {
        CrossProcessStore.putInt(storeName, key, value);
        return storeName;
    }
}
