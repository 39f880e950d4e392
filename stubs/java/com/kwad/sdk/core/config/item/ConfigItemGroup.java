// Stand-in for the KS ad SDK's config item group (only created here; nothing reads it).
package com.kwad.sdk.core.config.item;

public class ConfigItemGroup {
}
