// Stand-in for the KS ad SDK's reminder config item (only created here; nothing reads it).
package com.kwad.sdk.core.config.item;

public class ReminderConfigItem {
}
