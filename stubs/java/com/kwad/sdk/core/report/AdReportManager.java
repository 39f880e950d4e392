// Stand-in for the KS ad SDK's ad event reporter: the SDK's log server isn't rebuilt; events are logged.
package com.kwad.sdk.core.report;

import com.kwad.sdk.core.log.Logger;
import com.kwad.sdk.core.response.model.AdTemplate;

public class AdReportManager {
    public static void reportDialogClose(AdTemplate adTemplate) {
        Logger.info("AdReportManager", "dialog close " + (adTemplate == null ? "" : adTemplate.posId));
    }
}
