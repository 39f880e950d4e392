// Stand-in for the efs APM SDK's statistics-log sender (com.efs.sdk.base.core.stats.StatsSender): the
// SDK's own statistics logs go out the same way as other logs.
package com.efs.sdk.base.core.stats;

import com.efs.sdk.base.core.model.CacheRecord;
import com.efs.sdk.base.core.send.HttpRecordSender;
import com.efs.sdk.base.core.send.Sender;
import com.efs.sdk.base.http.HttpResponse;

public final class StatsSender implements Sender {
    @Override
    public HttpResponse send(CacheRecord record, boolean delOnSuccess) {
        return new HttpRecordSender().send(record, delOnSuccess);
    }
}
