/*
 * Starts one shared background-priority HandlerThread when the class is first loaded, so its
 * looper is ready.
 */
package com.efs.sdk.base.core.util.thread;

import android.os.HandlerThread;
import android.os.Process;

import app.crypto2.StringDecoder;

public final class WorkerThreadHolder {
    public static HandlerThread worker = new HandlerThread(StringDecoder.decode(""), Process.THREAD_PRIORITY_BACKGROUND);

    static {
        worker.start();
    }
}
