// Stand-in for the efs APM SDK's record log base (com.efs.sdk.base.protocol.record.AbsRecordLog): a typed
// log with key/value fields.
package com.efs.sdk.base.protocol.record;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AbsRecordLog {
    public final String logType;
    public final String subType;
    public final String version;
    public final Map<String, Object> values = new LinkedHashMap<>();

    protected AbsRecordLog(String logType, String subType, String version) {
        this.logType = logType;
        this.subType = subType;
        this.version = version;
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }
}
