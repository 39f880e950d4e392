// Stand-in for the KS ad SDK's string config item (second form).
package com.kwad.sdk.core.config.item;

public class StringConfigItem extends StrConfigItem {
    public StringConfigItem(String key, String defaultValue) {
        super(key, defaultValue);
    }
}
