// Stand-in for the KS ad SDK class com.kwad.sdk.core.config.item.InstallActivateReminderConfigItem: the fields its JSON parser (com.kwad.sdk.core.json.parser) reads and writes.
package com.kwad.sdk.core.config.item;

import com.kwad.sdk.core.response.base.JsonModel;

public class InstallActivateReminderConfigItem {

    public static class InstallActivateReminderConfig extends JsonModel {
        public int noticeTotalCount;
        public int perAppNoticeCount;
        public int noticeAppearTime;
        public int noticeContinueTime;
    }
}
