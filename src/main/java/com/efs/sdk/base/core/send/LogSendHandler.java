/*
 * Runs the upload loop on the worker looper. Message 0 starts a round: it cleans expired cache
 * files, picks up to batchSize upload files, checks each against FlowController and hands it to a
 * SendTask with a fresh pending id. Message 1, posted through enqueue when a task ends, removes
 * that id. Once no ids remain, the next round starts at once or after a delay, depending on the
 * failure count. ProcessLock gates every message, and pendingIds is only touched on the looper
 * thread.
 */
package com.efs.sdk.base.core.send;

import static app.crypto2.StringDecoder.decode;

import android.os.Handler;
import android.os.Message;

import com.efs.sdk.base.core.cache.CacheCleaner;
import com.efs.sdk.base.core.cache.ExpiredFileCleanupPolicy;
import com.efs.sdk.base.core.cache.FileCleanupPolicy;
import com.efs.sdk.base.core.config.env.EnvProvider;
import com.efs.sdk.base.core.controller.ControllerCenter;
import com.efs.sdk.base.core.model.CacheRecord;
import com.efs.sdk.base.core.stats.EventRecordLog;
import com.efs.sdk.base.core.stats.HailStorm;
import com.efs.sdk.base.core.stats.StatsSender;
import com.efs.sdk.base.core.util.FileUtil;
import com.efs.sdk.base.core.util.Logger;
import com.efs.sdk.base.core.util.PathUtils;
import com.efs.sdk.base.core.util.thread.TaskExecutor;
import com.efs.sdk.base.core.util.thread.WorkerThreadHolder;
import com.efs.sdk.base.protocol.record.AbsRecordLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Log sending routine
 */
public final class LogSendHandler extends Handler {

    public static final class SingletonHolder {
        private static final LogSendHandler instance = new LogSendHandler();

        public static LogSendHandler getInstance() {
            return SingletonHolder.instance;
        }
    }

    public static LogSendHandler getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Maximum number of files picked per round.
     */
    public int batchSize = 5;
    private List<String> pendingIds = new ArrayList();
    /**
     * Counts failed completions across rounds; reset to 0 once it reaches 5.
     */
    private AtomicInteger retryCounter = new AtomicInteger(0);
    public Sender sender = new HttpRecordSender();
    private Sender fallbackSender = new StatsSender();
    private FileCleanupPolicy filter = new ExpiredFileCleanupPolicy();

    private LogSendHandler() {
        super(WorkerThreadHolder.worker.getLooper());
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Until ProcessLock holds the file lock, the message is dropped and nothing is rescheduled
        // here.
        if (!ProcessLock.SingletonHolder.getInstance().isReady()) {
            return;
        }
        switch (msg.what) {
            case 0: {
                // For either of two environment states nothing is uploaded, and the round is
                // retried after the send interval.
                String bsUrl = EnvProvider.getInstance().getState();
                if (decode("").equalsIgnoreCase(bsUrl) || decode("").equalsIgnoreCase(bsUrl)) {
                    Logger.debug(decode(""), decode("").concat(String.valueOf(bsUrl)));
                    sendEmptyMessageDelayed(0, ControllerCenter.getGlobalEnvStruct().getLogSendIntervalMills());
                    break;
                }
                List<CacheRecord> reqList = Collections.emptyList();
                try {
                    CacheCleaner instance = CacheCleaner.CacheCleanerHolder.getInstance();
                    int i = this.batchSize;
                    FileCleanupPolicy fileCleanupPolicy = this.filter;
                    instance.cleanExpiredFiles();
                    instance.cleanExpiredFiles();
                    File dir = PathUtils.getUploadDir(ControllerCenter.getGlobalEnvStruct().mAppContext,
                            ControllerCenter.getGlobalEnvStruct().getAppid());
                    List<File> files;
                    if (!dir.exists()) {
                        files = Collections.emptyList();
                    } else {
                        List allFiles = FileUtil.listFiles(dir);
                        // The file count is reported once, the first time a round runs with
                        // cleanupEnabled set, and only when a stat sender exists and stats are
                        // enabled.
                        if (instance.cleanupEnabled) {
                            HailStorm hailStorm = HailStorm.SingletonHolder.getInstance();
                            int size = allFiles.size();
                            if (hailStorm.logSender != null && ControllerCenter.getGlobalEnvStruct().isEnableWaStat()) {
                                AbsRecordLog log = new EventRecordLog(decode(""), decode(""), hailStorm.config.sdkVersion);
                                log.put(decode(""), size);
                                hailStorm.logSender.send(log);
                            }
                            instance.cleanupEnabled = false;
                        }
                        Collections.sort(allFiles, instance.fileAgeComparator);
                        // take the last files of the sorted list, up to the batch size
                        List<File> picked = new ArrayList<>(i);
                        for (int index = allFiles.size() - 1; index >= 0 && picked.size() < i; index--) {
                            File candidate = (File) allFiles.get(index);
                            // Files that have vanished, or that the expiry policy says to remove,
                            // are skipped and do not count toward the batch.
                            if (candidate.exists() && (fileCleanupPolicy == null || !fileCleanupPolicy.shouldRemove(candidate))) {
                                picked.add(candidate);
                            }
                        }
                        files = picked;
                    }
                    List<CacheRecord> reqs = new ArrayList<>(i);
                    for (File file : files) {
                        // Files that fail to load are logged and left out of the round.
                        CacheRecord requestItem = instance.loadValidFile(file);
                        if (requestItem != null) {
                            reqs.add(requestItem);
                        } else {
                            Logger.warn(decode(""), new StringBuilder(decode("")).append(file.getName()).toString(), null);
                        }
                    }
                    reqList = reqs;
                } catch (Throwable ignored) {
                }
                // Any failure while collecting leaves reqList empty, so the round falls through to
                // rescheduling.
                for (CacheRecord logDto : reqList) {
                    // Records with one particular header name skip the flow check and go to
                    // fallbackSender. All other records must pass FlowController.allow or are
                    // skipped for this round.
                    if (!decode("").equals(logDto.header.name) &&
                            !FlowController.getInstance().allow(logDto.header.name, logDto.getBodySize())) {
                        continue;
                    }
                    Sender send = this.sender;
                    if (decode("").equals(logDto.header.name)) {
                        send = this.fallbackSender;
                    }
                    String pd = UUID.randomUUID().toString();
                    // The id is added before the task starts, so a fast completion message always
                    // finds it.
                    this.pendingIds.add(pd);
                    SendTask sendTask = new SendTask(logDto, send, pd);
                    // A null result from TaskExecutor.execute counts as not started: enqueue with
                    // -1 releases the id, and the non-zero arg1 counts it as a failure.
                    if (TaskExecutor.execute(sendTask) == null) {
                        enqueue(pd, -1);
                    }
                }
                // With nothing dispatched no completion message will arrive, so the next round is
                // posted here; otherwise the last message 1 starts it.
                if (this.pendingIds.size() <= 0) {
                    sendEmptyMessageDelayed(0, ControllerCenter.getGlobalEnvStruct().getLogSendIntervalMills());
                    break;
                }
                break;
            }
            // Message 1: obj is the pending id, and a non-zero arg1 marks a failed send.
            case 1: {
                if (msg.obj != null) {
                    pendingIds.remove(msg.obj.toString());
                }
                int counter = 0;
                // A success leaves counter at 0, so a round that ends on a success continues at
                // once. Example: with retryCounter at 4, a failure makes it 5, which is not below
                // 5, so the counter resets and the next round waits getLogSendDelayMills.
                if (msg.arg1 != 0) {
                    counter = retryCounter.incrementAndGet();
                }
                // once all pending tasks finish, start the next round
                if (this.pendingIds.isEmpty()) {
                    if (counter < 5) {
                        sendEmptyMessage(0);
                    } else {
                        retryCounter.set(0);
                        sendEmptyMessageDelayed(0, ControllerCenter.getGlobalEnvStruct().getLogSendDelayMills());
                        Logger.debug(decode(""), decode(""));
                    }
                }
                break;
            }
        }
    }

    /**
     * Can be called from any thread; posting a message keeps every change to pendingIds on the
     * looper thread.
     */
    public final void enqueue(Object pdId, int retryTime) {
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = pdId;
        msg.arg1 = retryTime;
        sendMessage(msg);
    }

}
