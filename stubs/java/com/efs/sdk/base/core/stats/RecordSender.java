// Stand-in for the efs APM SDK's statistics log sink (the sender the stats classes hand logs to).
package com.efs.sdk.base.core.stats;

import com.efs.sdk.base.protocol.record.AbsRecordLog;

public interface RecordSender {
    void send(AbsRecordLog log);
}
