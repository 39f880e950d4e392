/*
 * Reports whether a removable storage volume is mounted by calling storage-manager methods through
 * reflection. A lazily created singleton resolves the system service and two Method handles once,
 * using the application context from AppContextHolder. If any of these is missing, isSdCardMounted
 * returns false. FileUtils uses this class as a fallback when the standard storage-state query
 * throws.
 */
package com.bytedance.sdk.openadsdk.network.util;

import android.content.Context;

import com.bytedance.sdk.openadsdk.core.AppContextHolder;

import app.crypto2.StringDecoder;

import java.lang.reflect.Method;

public class StorageVolumeHelper {
    private static StorageVolumeHelper instance = null;
    private Context context = null;
    private Object storageManager = null;
    private Method getVolumeListMethod = null;
    private Method getVolumeStateMethod = null;

    public static StorageVolumeHelper getInstance() {
        // The outer check avoids locking once the instance exists. The inner check, made under the
        // lock, stops two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (StorageVolumeHelper.class) {
                if (instance == null) {
                    instance = new StorageVolumeHelper();
                }
            }
        }

        return instance;
    }

    private StorageVolumeHelper() {
        this.context = AppContextHolder.getContext();
        // Without a context, the service and both methods stay null, which isSdCardMounted treats
        // as not mounted.
        if (this.context != null) {
            this.storageManager = this.context.getSystemService(StringDecoder.decode(""));

            try {
                this.getVolumeListMethod = this.storageManager.getClass().getMethod(StringDecoder.decode(""));
                this.getVolumeStateMethod = this.storageManager.getClass().getMethod(StringDecoder.decode(""), String.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    // Looks up the storage volumes via reflection and reports whether a removable one is mounted
    public boolean isSdCardMounted() {
        boolean mounted = false;
        if (this.storageManager != null && this.getVolumeListMethod != null && this.getVolumeStateMethod != null) {
            try {
                Object[] volumes = (Object[]) this.getVolumeListMethod.invoke(this.storageManager);
                if (volumes != null && volumes.length != 0) {
                    // The path and removable accessors are looked up on the first volume's class
                    // and then invoked on every volume in the list.
                    Method getPathMethod = volumes[0].getClass().getMethod(StringDecoder.decode(""));
                    Method isRemovableMethod = volumes[0].getClass().getMethod(StringDecoder.decode(""));
                    if (getPathMethod != null && isRemovableMethod != null) {
                        for (Object volume : volumes) {
                            // Only removable volumes have their state queried by path. The first
                            // one whose state equals the expected value ends the loop with true.
                            boolean isRemovable = (Boolean) isRemovableMethod.invoke(volume);
                            if (isRemovable) {
                                String path = (String) getPathMethod.invoke(volume);
                                Object state = this.getVolumeStateMethod.invoke(this.storageManager, path);
                                if (state.equals(StringDecoder.decode(""))) {
                                    mounted = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return mounted;
    }
}
