/*
 * Keeps in-memory bookkeeping for download tasks and moves each task between collections as its
 * status changes. scheduleTask registers a chunk as active, and also under its group when it has a
 * request key, then hands it to the subclass through onTaskReady. Status messages arrive on the
 * main-looper handler and go to the chunk's listeners. onStatusChanged then files the chunk as
 * completed, failed, retry-delayed or waiting and schedules the next queued chunk. enqueueTask and
 * startNextWaiting share one waiting deque whose head they treat as the current chunk, while
 * subclasses supply the running check and the start, stop and cancel operations.
 */
package download.network;

import android.database.sqlite.SQLiteException;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.SparseArray;

import app.constants2.ReadyState;
import app.constants2.ConnectionType;
import app.constants2.NetworkPolicy;
import app.constants2.NullCallback;
import app.crypto2.StringDecoder;
import app.download.callback.DownloadManager2;
import app.download.callback.DownloadTaskDao;
import app.download.callback.DownloadStatusHandler;
import app.download.exception.DownloadException;
import app.download.file2.DownloadUtils;
import app.download.file2.IntKeyMap;
import app.download.segment.DownloadChunk;
import app.download.segment.DownloadInfo;
import app.download3.CoroutineUtils;
import app.ipc.service.DownloadErrorReporter;
import app.ipc.service.DownloadListener2;
import app.log.Logger;
import app.text.StringAppender;
import download.settings.DownloadSettings;
import download.task2.DownloadTask3;
import download.task2.MessageHandler;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;

public abstract class DownloadScheduler implements MessageHandler.Callback {
    /**
     * Chunks handed out to run, keyed by task id; scheduleTask adds them and removeTask drops
     * them.
     */
    public final SparseArray<DownloadChunk> activeTasks = new SparseArray<>();
    public final SparseArray<DownloadChunk> completedTasks = new SparseArray<>();
    public final SparseArray<DownloadChunk> failedTasks = new SparseArray<>();
    public final SparseArray<DownloadChunk> retryDelayedTasks = new SparseArray<>();
    public final SparseArray<DownloadChunk> waitingTasks = new SparseArray<>();
    /**
     * Two-level index from group key to request key to chunk, so several requests can share one
     * group; removeTask drops a group once its last member is gone.
     */
    public final SparseArray<SparseArray<DownloadChunk>> groupedTasks = new SparseArray<>();
    /**
     * Placeholder chunks that only collect listeners for stored tasks not yet scheduled, used when
     * CoroutineUtils.isFlagSet(32768) holds; scheduleTask merges them into the real chunk and
     * removes them.
     */
    public final IntKeyMap<Integer, DownloadChunk> cachedTasks = new IntKeyMap<>(4, 4);
    /**
     * Uptime in milliseconds at which each task was last made active.
     */
    public final SparseArray<Long> startTimes = new SparseArray<>();
    /**
     * Chunks waiting their turn; enqueueTask and startNextWaiting treat the first element as the
     * current one.
     */
    public final LinkedBlockingDeque<DownloadChunk> waitingQueue = new LinkedBlockingDeque<>();
    /**
     * Bound to the main looper, so handleMessage and every runnable posted here run on the main
     * thread.
     */
    public final MessageHandler handler = new MessageHandler(Looper.getMainLooper(), this);
    public final DownloadTaskDao database = DownloadManager2.getDownloadDao();

    @Override
    public void handleMessage(Message msg) {
        // arg1 carries the task id and arg2 the sub id; sub id 0 addresses the whole task in
        // activeTasks, any other value a member of that task's group.
        int taskId = msg.arg1;
        int subId = msg.arg2;
        Logger.debug(StringDecoder.decode(""), StringDecoder.decode("") + taskId + StringDecoder.decode("") + subId);
        DownloadException error = null;
        DownloadChunk chunk = null;
        // An exception in obj is passed to listeners as the error; other objects leave the error
        // null.
        if (msg.obj instanceof Exception) {
            error = (DownloadException)msg.obj;
        }

        synchronized(this) {
            if (subId == 0) {
                chunk = this.activeTasks.get(taskId);
            } else {
                SparseArray<DownloadChunk> subTasks = this.groupedTasks.get(taskId);
                if (subTasks != null) {
                    chunk = subTasks.get(subId);
                }
            }

            // Messages for tasks that are already removed are dropped without notifying anyone.
            if (chunk == null) {
                return;
            }

            int taskStatus = msg.what;
            DownloadInfo taskInfo = chunk.info;
            SparseArray<DownloadListener2> primaryListeners = chunk.getListeners(NullCallback.PRIMARY);
            SparseArray<DownloadListener2> secondaryListeners = chunk.getListeners(NullCallback.SECONDARY);
            boolean isBackground = chunk.info != null && chunk.info.isBackgroundAllowed() || taskInfo.isForceBackground();
            // Primary listeners are always notified, while secondary ones are notified only when
            // the task allows background work or forces it.
            CoroutineUtils.dispatchListeners(taskStatus, primaryListeners, true, taskInfo, error);
            CoroutineUtils.dispatchListeners(taskStatus, secondaryListeners, isBackground, taskInfo, error);
            // Listeners are notified before onStatusChanged moves the chunk to another collection.
            this.onStatusChanged(taskId, subId, msg.what);
        }
    }

    /**
     * Not synchronized itself; its only caller here, onStatusChanged, holds the scheduler lock.
     */
    public final void removeTask(int taskId, int subId) {
        Logger.debug(StringDecoder.decode(""), StringDecoder.decode("") + taskId + StringDecoder.decode("") + subId);
        SparseArray groups;
        // Sub id 0 removes the task and its whole group. Any other sub id removes only that
        // member, and the task leaves activeTasks when its group empties or was never grouped. For
        // a group holding 5 and 9, removing 5 keeps the task active, and removing 9 afterwards
        // drops both entries.
        if (subId == 0) {
            this.activeTasks.remove(taskId);
            this.groupedTasks.remove(taskId);
        } else {
            groups = this.groupedTasks.get(taskId);
            if (groups != null) {
                groups.remove(subId);
                Logger.debug(StringDecoder.decode(""), StringDecoder.decode("") + groups.size());
                if (groups.size() == 0) {
                    this.activeTasks.remove(taskId);
                    this.groupedTasks.remove(taskId);
                }
            } else {
                this.activeTasks.remove(taskId);
            }
        }

    }

    /**
     * Maps status codes to moves. -6 and -3 record the chunk as completed, and only -3 also
     * schedules the next queued chunk. -4 just removes the chunk and schedules the next one, 7
     * parks it as retry-delayed and 8 as waiting. -7 and -1 break to the failed path after the
     * switch, and -5, -2 and every other code change nothing.
     */
    public synchronized void onStatusChanged(int taskId, int subId, int status) {
        DownloadChunk chunk;
        switch(status) {
            case -7:
                break;
            case -6:
                chunk = this.activeTasks.get(taskId);
                // Unlike -3, status -6 does not advance the waiting queue.
                this.completedTasks.put(taskId, chunk);
                this.removeTask(taskId, subId);
                return;
            case -5:
            case -2:
            default:
                return;
            case -4:
                this.removeTask(taskId, subId);
                this.startNextWaiting(taskId);
                return;
            case -3:
                chunk = this.activeTasks.get(taskId);
                this.completedTasks.put(taskId, chunk);
                this.removeTask(taskId, subId);
                this.startNextWaiting(taskId);
                return;
            case -1:
                break;
            case 7:
                chunk = this.activeTasks.get(taskId);
                if (chunk != null) {
                    // Only the first retry-delayed entry for an id is kept, and the chunk then
                    // leaves the active set.
                    if (this.retryDelayedTasks.get(taskId) == null) {
                        this.retryDelayedTasks.put(taskId, chunk);
                    }

                    this.removeTask(taskId, subId);
                }

                this.startNextWaiting(taskId);
                return;
            case 8:
                chunk = this.activeTasks.get(taskId);
                // Unlike status 7, the chunk stays in activeTasks while also listed as waiting.
                if (chunk != null && this.waitingTasks.get(taskId) == null) {
                    this.waitingTasks.put(taskId, chunk);
                }

                this.startNextWaiting(taskId);
                return;
        }

        // Failed path for -7 and -1: the first failed entry for an id is kept, the chunk leaves
        // the active set, and the queue advances.
        chunk = this.activeTasks.get(taskId);
        if (chunk != null) {
            if (this.failedTasks.get(taskId) == null) {
                this.failedTasks.put(taskId, chunk);
            }

            this.removeTask(taskId, subId);
        }

        this.startNextWaiting(taskId);
    }

    public synchronized void addTaskListener(int taskId, int subId, DownloadListener2 listener, NullCallback callbackId, boolean forceUpdate, boolean fromCache) {
        // A known task gets the listener directly. Otherwise, when flag 32768 is set, a stored
        // task whose status is not -3 gets a placeholder in cachedTasks, so early listeners are
        // merged in later by scheduleTask.
        DownloadChunk chunk = this.findTaskEntry(taskId);
        if (chunk != null) {
            chunk.addListener(subId, listener, callbackId, forceUpdate);
            DownloadInfo info = chunk.info;
            // Catch-up for a task from cache that is not running: only primary or secondary
            // listeners qualify, and secondary ones only when background work is allowed.
            if (fromCache && info != null && !this.isRunning(taskId) && (callbackId == NullCallback.PRIMARY || callbackId == NullCallback.SECONDARY) && (callbackId != NullCallback.SECONDARY || info.isBackgroundAllowed())) {
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            // The status is read when the posted runnable runs, not when it is
                            // posted; -3 replays onWait, -1 replays onWarning with code 1000, and
                            // other statuses send nothing.
                            if (info.getStatus() == -3) {
                                listener.onWait(info);
                            } else if (info.getStatus() == -1) {
                                listener.onWarning(info, new DownloadException(1000, StringDecoder.decode("")));
                            }
                        }

                    }
                });
            }
        } else if (CoroutineUtils.isFlagSet(32768)) {
            DownloadInfo info = this.database.getPage(taskId);
            if (info != null && info.getStatus() != -3) {
                // An existing placeholder is reused, so repeated registrations collect on one
                // chunk.
                chunk = this.cachedTasks.get(taskId);
                if (chunk == null) {
                    chunk = new DownloadChunk();
                    chunk.info = info;
                    this.cachedTasks.put(taskId, chunk);
                }

                chunk.addListener(subId, listener, callbackId, forceUpdate);
            }
        }

    }

    /**
     * Turns status 7, or any network policy other than NONE, into status 5 with policy NONE;
     * exceptions are printed and swallowed.
     */
    public final void resetTaskStatus(DownloadInfo info) {
        try {
            if (info.getStatus() == 7 || info.networkPolicy != ConnectionType.NONE) {
                info.setStatusCode(5);
                info.networkPolicy = ConnectionType.NONE;
                Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears the free-space check flag, then schedules STRICT source types at once and sends all
     * others through the waiting queue; a null chunk or info does nothing.
     */
    public synchronized void resumeTask(DownloadChunk chunk) {
        if (chunk != null) {
            DownloadInfo info = chunk.info;
            if (info != null) {
                info.needsFreeSpaceCheck = false;
                if (info.sourceType == NetworkPolicy.STRICT) {
                    this.scheduleTask(chunk, true);
                } else {
                    this.enqueueTask(chunk);
                }

            }
        }
    }

    public final void scheduleTask(DownloadChunk chunk, boolean prioritize) {
        DownloadInfo info = chunk.info;
        if (info == null) {
            return;
        }

        int taskId;
        // Missing info is reported as error 1003, with url, file name and directory in the
        // message, and the task is not scheduled.
        if (info.isInfoMissing()) {
            DownloadErrorReporter reporter = chunk.errorReporter;
            StringBuilder builder = new StringBuilder();
            builder.append(StringDecoder.decode(""));
            StringAppender.append(builder, info.url, "");
            StringAppender.append(builder, info.fileName, "");
            String message = builder.append(info.directory).toString();
            DownloadException exception = new DownloadException(1003, message);
            CoroutineUtils.reportError(reporter, info, exception, info.getStatus());
        } else {
            // When this task's integer setting read here is 1, there is no network connection and
            // the file is present, the task fails with error 1049 through the status handler
            // instead of starting.
            if (DownloadSettings.getInstance(info.getTaskId()).getInt(StringDecoder.decode(""), 0) == 1 && !DownloadUtils.isNetworkConnected(DownloadManager2.getAppContext()) && !info.isFileMissing()) {
                (new DownloadStatusHandler(chunk, this.handler)).onError(new DownloadException(1049, StringDecoder.decode("")));
            } else {
                taskId = info.getTaskId();
                // Prioritized calls first clear a status of 7 or a non-NONE network policy through
                // resetTaskStatus.
                if (prioritize) {
                    this.resetTaskStatus(info);
                }

                // The task is lifted out of every parked collection, so a later findTaskEntry sees
                // no stale failed, completed, retry or waiting entry for it.
                if (this.failedTasks.get(taskId) != null) {
                    this.failedTasks.remove(taskId);
                }

                if (this.completedTasks.get(taskId) != null) {
                    this.completedTasks.remove(taskId);
                }

                if (this.retryDelayedTasks.get(taskId) != null) {
                    this.retryDelayedTasks.remove(taskId);
                }

                if (this.waitingTasks.get(taskId) != null) {
                    this.waitingTasks.remove(taskId);
                }

                // A task the subclass reports as running while its info is not active is released
                // and reported as error 1003 instead of being registered.
                if (this.isRunning(taskId) && !info.isActive()) {
                    Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""));
                    chunk.release();
                    DownloadErrorReporter reporter = chunk.errorReporter;
                    DownloadException exception = new DownloadException(1003, StringDecoder.decode(""));
                    CoroutineUtils.reportError(reporter, info, exception, info.getStatus());
                } else {
                    Logger.debug(StringDecoder.decode(""), StringDecoder.decode("") + taskId);
                    if (info.isActive()) {
                        info.downloadStatus = ReadyState.RUNNING;
                    }

                    boolean active;
                    int actualStatus;
                    // Attributes gathered on the cached placeholder are copied into this chunk,
                    // and keys the chunk already has keep their own values.
                    if (CoroutineUtils.isFlagSet(32768)) {
                        DownloadChunk cached = this.cachedTasks.remove(Integer.valueOf(taskId));
                        if (cached != null) {
                            // carry over what was registered while the task was only cached
                            for (Map.Entry entry : cached.attributes.entrySet()) {
                                if (entry == null || chunk.attributes.containsKey(entry.getKey())) {
                                    continue;
                                }
                                ((Map) chunk.attributes).put(entry.getKey(), entry.getValue());
                            }

                            try {
                                // Each non-empty listener map from the placeholder is applied to
                                // the chunk's map of the same kind through removeListeners and
                                // putListeners while holding that map's lock. A throw stops the
                                // kinds not yet handled and is only printed.
                                if (cached.primaryListeners.size() != 0) {
                                    synchronized (chunk.primaryListeners) {
                                        chunk.removeListeners(chunk.primaryListeners, cached.primaryListeners);
                                        chunk.putListeners(cached.primaryListeners, chunk.primaryListeners);
                                    }
                                }

                                if (cached.fallbackListeners.size() != 0) {
                                    synchronized (chunk.fallbackListeners) {
                                        chunk.removeListeners(chunk.fallbackListeners, cached.fallbackListeners);
                                        chunk.putListeners(cached.fallbackListeners, chunk.fallbackListeners);
                                    }
                                }

                                if (cached.secondaryListeners.size() != 0) {
                                    synchronized (chunk.secondaryListeners) {
                                        chunk.removeListeners(chunk.secondaryListeners, cached.secondaryListeners);
                                        chunk.putListeners(cached.secondaryListeners, chunk.secondaryListeners);
                                    }
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    long taskTime = SystemClock.uptimeMillis();
                    // If a chunk already active for this id is in a running status, the new chunk
                    // is released and nothing is registered; a missing entry counts as status 0,
                    // not running.
                    DownloadChunk existing = this.activeTasks.get(taskId);
                    if (existing != null && existing.info != null) {
                        actualStatus = existing.info.getStatus();
                        active = CoroutineUtils.isRunningStatus(actualStatus);
                    } else {
                        actualStatus = 0;
                        active = false;
                    }

                    Logger.debug(StringDecoder.decode(""), StringDecoder.decode("") + active + StringDecoder.decode("") + actualStatus);
                    if (active) {
                        chunk.release();
                    } else {
                        int requestKey = chunk.key;
                        // A chunk with no request key but marked hashPending takes the hash of its
                        // primary listener, or of its fallback listener, as its key. With neither
                        // listener the key stays 0 and no group entry is made.
                        if (requestKey == 0 && chunk.hashPending) {
                            synchronized(chunk) {
                                DownloadListener2[] listener = new DownloadListener2[1];
                                listener[0] = chunk.getListener(NullCallback.PRIMARY);
                                if (listener[0] == null) {
                                    listener[0] = chunk.getListener(NullCallback.FALLBACK);
                                }

                                if (listener[0] != null) {
                                    chunk.key = listener[0].hashCode();
                                }

                                requestKey = chunk.key;
                            }
                        }

                        // The chunk is stored under its group key and request key, and the group
                        // is created on first use.
                        if (requestKey != 0) {
                            SparseArray<DownloadChunk> subTasks = this.groupedTasks.get(chunk.getKey());
                            if (subTasks == null) {
                                subTasks = new SparseArray();
                                this.groupedTasks.put(chunk.getKey(), subTasks);
                            }

                            Logger.debug(StringDecoder.decode(""), StringDecoder.decode("") + chunk.getKey() + StringDecoder.decode("") + requestKey);
                            subTasks.put(requestKey, chunk);
                        }

                        // The active entry and start time are recorded before onTaskReady hands
                        // the chunk to the subclass.
                        this.activeTasks.put(taskId, chunk);
                        this.startTimes.put(taskId, taskTime);
                        this.onTaskReady(taskId, chunk);
                    }
                }
            }
        }
    }

    /**
     * The database record is reset here, then the rest happens off this call: the notification is
     * cleared on the main thread, and a background job stops the task, deletes its files and row,
     * and clears the bookkeeping under the scheduler lock.
     */
    public void deleteTask(int taskId, boolean removeFiles) {
        DownloadInfo task = this.database.getPage(taskId);
        if (task != null) {
            this.resetTaskStatus(task);
        }

        this.handler.post(new TaskIdRunnable(this, taskId));
        DownloadManager2.executeTask(new Runnable() {
            @Override
            public void run() {
                // When stopTask returns null, each fallback listener of a chunk still known here
                // receives onComplete with its info directly.
                if (DownloadScheduler.this.stopTask(taskId) == null) {
                    DownloadChunk chunk = DownloadScheduler.this.findTaskEntry(taskId);
                    if (chunk != null) {
                        DownloadInfo info = chunk.info;
                        SparseArray<DownloadListener2> listeners = chunk.getListeners(NullCallback.FALLBACK);
                        if (listeners != null) {
                            synchronized (listeners) {
                                for (int i = 0; i < listeners.size(); i++) {
                                    DownloadListener2 listener = listeners.get(listeners.keyAt(i));
                                    if (listener != null) {
                                        listener.onComplete(info);
                                    }
                                }
                            }
                        }
                    }
                }

                DownloadScheduler scheduler = DownloadScheduler.this;
                synchronized (scheduler) {
                    Logger.debug(StringDecoder.decode(""), StringDecoder.decode("") + taskId + StringDecoder.decode("") + removeFiles);
                    try {
                        DownloadInfo info = scheduler.database.getPage(taskId);
                        if (info != null) {
                            // With removeFiles, deleteFiles runs with true; otherwise only the
                            // file with the formatted name in the directory, or its fallback, is
                            // deleted.
                            if (removeFiles) {
                                DownloadUtils.deleteFiles(info, true);
                            } else {
                                DownloadUtils.deleteFileIfExists(info.getDirectoryOrFallback(), info.getFormattedFileName());
                            }
                            info.reset();
                        }
                        try {
                            // A database error is printed so the in-memory cleanup still runs.
                            scheduler.database.discard(taskId);
                        } catch (SQLiteException e) {
                            e.printStackTrace();
                        }
                        // Status -4 takes the task out of activeTasks and its group and advances
                        // the waiting queue.
                        scheduler.onStatusChanged(taskId, 0, -4);
                        if (scheduler.failedTasks.get(taskId) != null) {
                            scheduler.failedTasks.remove(taskId);
                        }
                        if (scheduler.completedTasks.get(taskId) != null) {
                            scheduler.completedTasks.remove(taskId);
                        }
                        scheduler.cachedTasks.remove(Integer.valueOf(taskId));
                        DownloadSettings.remove(taskId);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }
        }, false);
    }

    public final void enqueueTask(DownloadChunk chunk) {
        DownloadInfo info = chunk.info;
        if (info == null) {
            return;
        }

        try {
            // With an empty queue the chunk is scheduled at once and then becomes the queue head.
            if (this.waitingQueue.isEmpty()) {
                this.scheduleTask(chunk, true);
                this.waitingQueue.put(chunk);
            } else if (info.sourceType == NetworkPolicy.RELAXED) {
                // RELAXED chunks are skipped when the same key is already head and running.
                // Otherwise the first queued chunk with that key is dropped, the new chunk goes to
                // the tail and its status handler is started, but it is not scheduled here.
                if (this.waitingQueue.getFirst().getKey() != chunk.getKey() || !this.isRunning(chunk.getKey())) {
                    Iterator<DownloadChunk> iter = this.waitingQueue.iterator();

                    while(iter.hasNext()) {
                        DownloadChunk t = iter.next();
                        if (t != null && t.getKey() == chunk.getKey()) {
                            iter.remove();
                            break;
                        }
                    }

                    this.waitingQueue.put(chunk);
                    (new DownloadStatusHandler(chunk, this.handler)).start();
                }
            } else {
                // Other source types take over the head: the head is paused, the chunk is
                // scheduled and pushed to the front unless it already is the head. With head key 3
                // and new key 5, task 3 is paused, 5 is scheduled, and the queue reads 5, 3.
                DownloadChunk currentTask = this.waitingQueue.getFirst();
                if (currentTask.getKey() == chunk.getKey() && this.isRunning(chunk.getKey())) {
                    return;
                }

                this.pauseTask(currentTask.getKey());
                this.scheduleTask(chunk, true);
                if (currentTask.getKey() != chunk.getKey()) {
                    this.waitingQueue.putFirst(chunk);
                }
            }
        } catch (InterruptedException e) {
            return;
        }

    }

    /**
     * Prefers the stored record, falls back to the active chunk's info, and returns null when
     * neither exists.
     */
    public synchronized DownloadInfo findTaskRecord(int taskId) {
        DownloadInfo task = this.database.getPage(taskId);
        if (task == null) {
            DownloadChunk chunk = this.activeTasks.get(taskId);
            if (chunk != null) {
                task = chunk.info;
            }
        }

        return task;
    }

    public synchronized boolean pauseTask(int taskId) {
        Logger.debug(StringDecoder.decode(""), StringDecoder.decode("") + taskId);
        DownloadInfo task = this.database.getPage(taskId);
        // Status 11 cannot be paused, and false is returned without cancelling anything.
        if (task != null && task.getStatus() == 11) {
            return false;
        } else {
            // Cancellation goes through the subclass while holding the activeTasks lock.
            synchronized(this.activeTasks) {
                this.cancelTaskInternal(taskId);
            }

            DownloadChunk activeChunk;
            // Without a stored record, an active chunk is paused through its status handler; true
            // means a pause was issued.
            if (task == null) {
                activeChunk = this.activeTasks.get(taskId);
                if (activeChunk != null) {
                    (new DownloadStatusHandler(activeChunk, this.handler)).onPause();
                    return true;
                }
            } else {
                // resetTaskStatus runs first, so a stored status of 7 already reads 5 in the
                // checks below.
                this.resetTaskStatus(task);
                // Status 1 pauses the active chunk through its handler, while any other running
                // status is set to -2 directly.
                if (task.getStatus() == 1) {
                    activeChunk = this.activeTasks.get(taskId);
                    if (activeChunk != null) {
                        (new DownloadStatusHandler(activeChunk, this.handler)).onPause();
                        return true;
                    }
                } else if (CoroutineUtils.isRunningStatus(task.getStatus())) {
                    task.setStatusCode(-2);
                    return true;
                }
            }

            return false;
        }
    }

    public synchronized boolean restartTask(int taskId) {
        // Failed entries are checked before retry-delayed ones; true means a chunk was found and
        // handed to resumeTask.
        DownloadChunk chunk = this.failedTasks.get(taskId);
        if (chunk == null) {
            chunk = this.retryDelayedTasks.get(taskId);
        }

        if (chunk != null) {
            if (chunk.info != null) {
                chunk.info.needsFreeSpaceCheck = false;
            }

            this.resumeTask(chunk);
            return true;
        } else {
            return false;
        }
    }

    public synchronized boolean resumeWaitingTask(int taskId) {
        // Returns true for any waiting chunk that has info, but resumes it only when that info is
        // active.
        DownloadChunk chunk = this.waitingTasks.get(taskId);
        if (chunk != null && chunk.info != null) {
            if (chunk.info.isActive()) {
                this.resumeTask(chunk);
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Search order is active, failed, completed, retry-delayed, then waiting; the first hit wins
     * and cachedTasks is not searched.
     */
    public final DownloadChunk findTaskEntry(int key) {
        DownloadChunk task = this.activeTasks.get(key);
        if (task == null) {
            task = this.failedTasks.get(key);
            if (task == null) {
                task = this.completedTasks.get(key);
                if (task == null) {
                    task = this.retryDelayedTasks.get(key);
                    if (task == null) {
                        task = this.waitingTasks.get(key);
                    }
                }
            }
        }

        return task;
    }

    /**
     * Drops the head when its key equals avoid, then schedules the new head with priority, leaving
     * it in the queue. With queue 4, 7 and avoid 4, chunk 4 is polled and 7 is scheduled.
     */
    public final void startNextWaiting(int avoid) {
        if (!this.waitingQueue.isEmpty()) {
            DownloadChunk t = this.waitingQueue.getFirst();
            if (t != null && t.getKey() == avoid) {
                this.waitingQueue.poll();
            }

            if (!this.waitingQueue.isEmpty()) {
                t = this.waitingQueue.getFirst();
                if (t != null) {
                    this.scheduleTask(t, true);
                }

            }
        }
    }

    public abstract List<Integer> getRunningIds();

    public abstract void onTaskReady(int taskId, DownloadChunk chunk);

    public abstract void onTaskFinished(DownloadTask3 task);

    /**
     * Checked before scheduling, before enqueueing and before the catch-up replay in
     * addTaskListener.
     */
    public abstract boolean isRunning(int taskId);

    public abstract void cancelTaskInternal(int taskId);

    /**
     * deleteTask treats a null result as its signal to notify fallback listeners itself.
     */
    public abstract DownloadTask3 stopTask(int taskId);
}
