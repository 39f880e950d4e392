// Stand-in for the KS ad SDK's popup config item (only created here; nothing reads it).
package com.kwad.sdk.core.config.item;

public class PopupConfigItem {
}
