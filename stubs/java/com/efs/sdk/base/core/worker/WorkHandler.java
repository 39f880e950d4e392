// Stand-in for the efs APM SDK's worker handler (com.efs.sdk.base.core.worker.WorkHandler): replies that
// carry a new sampling config are posted here and handed to the config manager.
package com.efs.sdk.base.core.worker;

import android.os.Handler;
import android.os.Message;

import com.efs.sdk.base.core.config.remote.ConfigManager;
import com.efs.sdk.base.core.util.thread.WorkerThreadHolder;

public final class WorkHandler {
    private static Handler handler;

    private WorkHandler() {
    }

    public static synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(WorkerThreadHolder.worker.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 0 && msg.arg1 > 0) {
                        ConfigManager.getInstance().onVersionUpdate(msg.arg1);
                    }
                }
            };
        }
        return handler;
    }
}
