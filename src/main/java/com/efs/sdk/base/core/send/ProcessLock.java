/*
 * Allows uploading only in the process that holds an exclusive lock on a file in the SDK root
 * directory. The constructor starts acquisition on a new thread, and isReady starts it again
 * whenever state has fallen back to 0. isReady returns true only after that thread has reached
 * state 2.
 */
package com.efs.sdk.base.core.send;

import static app.crypto2.StringDecoder.decode;

import android.content.Context;

import com.efs.sdk.base.core.controller.ControllerCenter;
import com.efs.sdk.base.core.util.Logger;
import com.efs.sdk.base.core.util.PathUtils;
import com.efs.sdk.base.core.util.ThreadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileLock;

public final class ProcessLock {
    /**
     * 0: not acquired, 1: acquiring the process file lock, 2: acquired
     */
    public volatile int state = 0;
    /**
     * Held in a static field so the FileLock stays reachable after the acquiring thread ends.
     */
    public static FileLock lock;

    public static final class SingletonHolder {
        private static final ProcessLock instance = new ProcessLock();

        public static ProcessLock getInstance() {
            return instance;
        }
    }

    /**
     * In state 1 it returns false without starting a second attempt.
     */
    public final boolean isReady() {
        if (this.state == 2) {
            return true;
        }
        if (this.state == 0) {
            acquireLock(ControllerCenter.getGlobalEnvStruct().mAppContext);
        }
        return false;
    }

    private ProcessLock() {
        acquireLock(ControllerCenter.getGlobalEnvStruct().mAppContext);
    }

    /**
     * state is set to 1 before the thread starts, so isReady does not begin another attempt while
     * this one is blocked waiting for the lock.
     */
    private synchronized void acquireLock(final Context context) {
        Logger.warn(decode(""), decode(""), null);
        this.state = 1;
        Thread thread = new Thread(new Runnable() {
            @Override
            public final void run() {
                try {
                    File file = PathUtils.getRootDir(context);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // FileChannel.lock on this file blocks while another process holds it, so the
                    // thread can wait here indefinitely.
                    File lockFile = new File(file.getPath() + File.separator + decode(""));
                    if (!lockFile.exists()) {
                        lockFile.createNewFile();
                    }
                    // blocks until the lock is free
                    while (!(ProcessLock.lock = new FileOutputStream(lockFile).getChannel().lock()).isValid()) {
                    }
                    Logger.warn(decode(""), new StringBuilder(decode("")).append(ThreadUtils.getProcessName()).toString(), null);
                    // State 2 is set only after a valid lock is held.
                    ProcessLock.this.state = 2;
                } catch (Exception e) {
                    // Any exception, such as an I/O error creating the directory or file, returns
                    // to state 0, so the next isReady call retries.
                    Logger.warn(decode(""), new StringBuilder(decode("")).append(e.getMessage()).toString(), null);
                    ProcessLock.this.state = 0;
                }
            }
        });
        thread.start();
    }
}
