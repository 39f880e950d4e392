// Stand-in for the efs APM SDK's HTTP listener base (com.efs.sdk.base.http.AbsHttpListener): after a
// request the reply is handed to onTaskResult, then to onSuccess or onError.
package com.efs.sdk.base.http;

import com.efs.sdk.base.core.util.thread.AbsTask;
import com.efs.sdk.base.core.util.thread.TaskListener;

public abstract class AbsHttpListener implements TaskListener<HttpResponse> {
    public abstract void onTaskResult(AbsTask absTask, Object obj);

    public abstract void onError(HttpResponse httpResponse);

    public abstract void onSuccess(HttpResponse httpResponse);

    @Override
    public final void onExecuted(AbsTask<HttpResponse> task, HttpResponse result) {
        onTaskResult(task, result);
    }

    @Override
    public final void result(HttpResponse result) {
        if (result != null && result.succ) {
            onSuccess(result);
        } else {
            onError(result);
        }
    }
}
