// Stand-in for the KS ad SDK's tips config item (only created here; nothing reads it).
package com.kwad.sdk.core.config.item;

public class TipsConfigItem {
}
