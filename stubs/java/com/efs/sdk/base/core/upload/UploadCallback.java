// Stand-in for the efs APM SDK's upload listener (com.efs.sdk.base.core.upload.UploadCallback): replies of
// log uploads go through the same handling as the SDK's other synchronous requests.
package com.efs.sdk.base.core.upload;

import com.efs.sdk.base.core.request.SyncHttpListener;
import com.efs.sdk.base.core.util.thread.TaskListener;
import com.efs.sdk.base.http.HttpResponse;

public final class UploadCallback {
    private UploadCallback() {
    }

    public static TaskListener<HttpResponse> getInstance() {
        return SyncHttpListener.getInstance();
    }
}
