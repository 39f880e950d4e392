/*
 * Forwards task and thread statistics to StatsLogManager as JSON events and logs them. It does
 * nothing when stats reporting is turned off in settings or when the object yields no JSON.
 */
package com.bytedance.sdk.openadsdk.stats.reporter;

import app.crypto2.StringDecoder;
import app.threadpool.TaskStats;
import app.threadpool.ThreadReport;
import app.util3.Logger;

import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.stats.StatsLogManager;

import org.json.JSONObject;

public class EventReporter {
    
    public void report(TaskStats stats) {
        if (!AppContextHolder.getSettings().isStatsReportEnabled()) return;
        // toJson is called twice, once for the null check and once to build what is sent, so the
        // reported object comes from the second call.
        if (stats == null || stats.toJson() == null) return;
        
        JSONObject report = stats.toJson();
        StatsLogManager.getInstance()
            .reportJsonEvent(StringDecoder.decode(""), report);

        Logger.verboseFormatInfo(StringDecoder.decode(""),
                StringDecoder.decode(""), report);

        Logger.info(StringDecoder.decode(""),
                StringDecoder.decode("") + report);
    }

    /**
     * Unlike the TaskStats overload, this one writes only the verbose log line and no info line.
     */
    public void report(ThreadReport report) {
        if (!AppContextHolder.getSettings().isStatsReportEnabled()) return;
        if (report == null || report.toJson() == null) return;
        
        JSONObject json = report.toJson();
        StatsLogManager.getInstance()
            .reportJsonEvent(StringDecoder.decode(""), json);
        Logger.verboseFormatInfo(
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            json
        );
    }
}
