// Stand-in for the efs APM SDK's event log (com.efs.sdk.base.core.stats.EventRecordLog).
package com.efs.sdk.base.core.stats;

import com.efs.sdk.base.protocol.record.AbsRecordLog;

public final class EventRecordLog extends AbsRecordLog {
    public EventRecordLog(String logType, String subType, String version) {
        super(logType, subType, version);
    }
}
