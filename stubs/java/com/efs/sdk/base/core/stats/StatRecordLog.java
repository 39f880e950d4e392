// Stand-in for the efs APM SDK's statistics log (com.efs.sdk.base.core.stats.StatRecordLog).
package com.efs.sdk.base.core.stats;

import com.efs.sdk.base.protocol.record.AbsRecordLog;

public final class StatRecordLog extends AbsRecordLog {
    public StatRecordLog(String logType, String subType, String channel) {
        super(logType, subType, channel);
    }
}
