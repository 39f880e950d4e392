// Stand-in for the KS ad SDK's event reporter: the SDK's log server isn't rebuilt; events are logged.
package com.kwad.sdk.core.report;

import android.content.Context;

import com.kwad.sdk.core.log.Logger;

public class ReportManager {
    public static void reportAppStart(Context context) {
        Logger.info("ReportManager", "app start");
    }

    public static void reportDownloadFailure(String url, String reason) {
        Logger.info("ReportManager", "download failed: " + url + " " + reason);
    }
}
