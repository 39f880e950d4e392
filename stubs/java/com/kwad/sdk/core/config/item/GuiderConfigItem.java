// Stand-in for the KS ad SDK's guider config item (only created here; nothing reads it).
package com.kwad.sdk.core.config.item;

public class GuiderConfigItem {
}
