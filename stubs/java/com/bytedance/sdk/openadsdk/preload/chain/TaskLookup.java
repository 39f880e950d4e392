package com.bytedance.sdk.openadsdk.preload.chain;

// Stand-in for the TT ad SDK's TaskLookup (not in the first commit): makes the task of a TaskConfig.
public interface TaskLookup {

    Object find(Class<?> clazz);

    class DefaultTaskLookup implements TaskLookup {
        @Override
        public Object find(Class<?> clazz) {
            try {
                return clazz.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
