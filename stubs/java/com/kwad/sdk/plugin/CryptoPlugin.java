// Stand-in for the KS ad SDK's optional crypto plugin (not shipped; PluginManager gives none).
package com.kwad.sdk.plugin;

import com.kwad.sdk.core.crypto.CryptoStrategy;

public interface CryptoPlugin {
    CryptoStrategy getCryptoStrategy();
}
