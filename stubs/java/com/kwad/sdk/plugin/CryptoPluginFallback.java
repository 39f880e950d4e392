// Stand-in for the KS ad SDK's fallback crypto plugin (not shipped; PluginManager gives none).
package com.kwad.sdk.plugin;

import com.kwad.sdk.core.crypto.CryptoStrategy;

public interface CryptoPluginFallback {
    CryptoStrategy getCryptoStrategy();
}
