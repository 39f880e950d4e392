// Stand-in for the efs APM SDK's record store (com.efs.sdk.base.core.storage.local.RecordStore): keeps
// the last loaded record of each log type.
package com.efs.sdk.base.core.storage.local;

import com.efs.sdk.base.core.model.CacheRecord;

import java.util.concurrent.ConcurrentHashMap;

public final class RecordStore {
    private final ConcurrentHashMap<String, CacheRecord> records = new ConcurrentHashMap<>();

    public void store(CacheRecord record) {
        records.put(record.header.name, record);
    }
}
