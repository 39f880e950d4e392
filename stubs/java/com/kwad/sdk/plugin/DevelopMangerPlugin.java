// Stand-in for the KS ad SDK's developer-override plugin: a release build has no overrides, so every value is unset.
package com.kwad.sdk.plugin;

public class DevelopMangerPlugin {
    public DevelopValue getDevelopValue(String key) {
        return null;
    }

    public static class DevelopValue {
        private final Object value;

        public DevelopValue(Object value) {
            this.value = value;
        }

        public Object getValue() {
            return value;
        }
    }
}
