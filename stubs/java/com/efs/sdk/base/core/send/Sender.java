// Stand-in for the efs APM SDK's sender interface (com.efs.sdk.base.core.send.Sender).
package com.efs.sdk.base.core.send;

import com.efs.sdk.base.core.model.CacheRecord;
import com.efs.sdk.base.http.HttpResponse;

public interface Sender {
    HttpResponse send(CacheRecord record, boolean delOnSuccess);
}
