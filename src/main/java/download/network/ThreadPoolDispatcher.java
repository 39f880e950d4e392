/*
 * Runs download tasks on executors and tracks them in a task map held by the static
 * DownloadDispatcher; every access to that map here holds the DownloadDispatcher class lock. A
 * ready chunk becomes a DownloadTask3 that is registered under its id and then handed to an
 * executor chosen by the priority stored in its info. A missing executor or a failed submission is
 * reported as error 1003 through the chunk's error reporter. The other methods look up, stop,
 * cancel or remove tasks by id, or pull a still-queued future back out of the network executor.
 */
package download.network;

import app.constants2.DownloadCore;
import app.crypto2.StringDecoder;
import app.download.callback.DownloadManager2;
import app.download.exception.DownloadException;
import app.download.file2.DownloadUtils;
import app.download.segment.DownloadChunk;
import app.download.segment.DownloadInfo;
import app.download3.CoroutineUtils;
import app.ipc.service.DownloadErrorReporter;
import app.log.Logger;
import download.settings.DownloadSettings;
import download.task2.DownloadDispatcher;
import download.task2.DownloadTask3;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

public class ThreadPoolDispatcher extends DownloadScheduler {

    /**
     * Each constructor call replaces this shared dispatcher, so all instances use the one made
     * last, and tasks registered with an earlier dispatcher are no longer reachable here.
     */
    public static DownloadDispatcher taskDispatcher;

    public ThreadPoolDispatcher() {
        taskDispatcher = new DownloadDispatcher();
    }

    @Override
    public void onTaskReady(int downloadId, DownloadChunk chunk) {
        Logger.debug(StringDecoder.decode(""), StringDecoder.decode("") + downloadId);
        final DownloadTask3 task = new DownloadTask3(chunk, this.handler);
        final DownloadDispatcher dispatcher = taskDispatcher;
        task.enqueueTime = System.currentTimeMillis();
        task.startTime = android.os.SystemClock.uptimeMillis();
        synchronized (DownloadDispatcher.class) {
            // Finished tasks are purged once every 500 additions.
            int count = dispatcher.count;
            // Starting from 0, 500 calls raise count to 500, and the 501st purges and resets it to
            // 0 instead of incrementing.
            if (count >= 500) {
                dispatcher.removeFinished();
                dispatcher.count = 0;
            }
            else {
                dispatcher.count = count + 1;
            }
            // The task is mapped before it is submitted, so isRunning and stopTask can find it
            // even if it starts at once.
            dispatcher.tasks.put(task.getTaskId(), task);
        }
        final DownloadChunk taskChunk = task.taskConfig;
        boolean usePriorityQueue = taskChunk != null;
        boolean isFuture = false;
        try {
            ExecutorService executor = DownloadManager2.getIoExecutor();
            if (usePriorityQueue) {
                ExecutorService prioritizedExecutor = selectExecutorByPriority(taskChunk);
                if (prioritizedExecutor != null) {
                    executor = prioritizedExecutor;
                }
            }
            if (executor != null) {
                // A per-task setting, off by default, chooses submit over execute; submit stores
                // the Future on the task so it can later be cancelled or found in a queue.
                isFuture = DownloadSettings.getInstance(task.getTaskId()).getBoolean(StringDecoder.decode(""), false);
                if (isFuture) {
                    task.future = executor.submit(task);
                }
                else {
                    executor.execute(task);
                }
            }
            else {
                final DownloadErrorReporter reporter = taskChunk.errorReporter;
                final DownloadInfo downloadInfo = taskChunk.info;
                final DownloadException exception = new DownloadException(1003, StringDecoder.decode(""));
                final DownloadInfo downloadInfo2 = taskChunk.info;
                CoroutineUtils.reportError(reporter, downloadInfo, exception, (downloadInfo2 != null) ? downloadInfo2.getStatus() : 0);
            }
        }
        catch (Exception e) {
            if (taskChunk != null) {
                final DownloadErrorReporter reporter2 = taskChunk.errorReporter;
                final DownloadInfo downloadInfo3 = taskChunk.info;
                final DownloadException exception2 = new DownloadException(1003, DownloadUtils.buildErrorMessage(e, StringDecoder.decode("")));
                final DownloadInfo downloadInfo4 = taskChunk.info;
                int status = 0;
                if (downloadInfo4 != null) {
                    status = downloadInfo4.getStatus();
                }
                CoroutineUtils.reportError(reporter2, downloadInfo3, exception2, status);
            }
            e.printStackTrace();
        }
        catch (OutOfMemoryError e2) {
            if (taskChunk != null) {
                final DownloadErrorReporter reporter3 = taskChunk.errorReporter;
                final DownloadInfo downloadInfo5 = taskChunk.info;
                final DownloadException exception3 = new DownloadException(1003, StringDecoder.decode(""));
                final DownloadInfo downloadInfo6 = taskChunk.info;
                CoroutineUtils.reportError(reporter3, downloadInfo5, exception3, (downloadInfo6 != null) ? downloadInfo6.getStatus() : 0);
            }
            e2.printStackTrace();
        }
    }

    // Returns the executor for the task's priority, or null to keep the default one.
    private static ExecutorService selectExecutorByPriority(final DownloadChunk chunk) {
        if (chunk == null || chunk.info == null) {
            return null;
        }
        // A file path equal to a decoded constant, with the setting at its default of 1, stores
        // the value 3 in the info's memory values before the priority is read below.
        if (StringDecoder.decode("").equals(chunk.info.filePath)) {
            final int settingValue = DownloadSettings.EMPTY.getInt(StringDecoder.decode(""), 1);
            if (settingValue == 1) {
                chunk.info.putMemoryValue(StringDecoder.decode(""), 3);
            }
        }
        final int priority = chunk.info.getMemoryInt();
        // For example, a priority of 3 selects lowPriorityExecutor and 4 selects retryExecutor,
        // each falling back to the IO executor when unset; any other value, 0 included, returns
        // null.
        switch (priority) {
            case 3: {
                if (DownloadManager2.lowPriorityExecutor != null) {
                    return DownloadManager2.lowPriorityExecutor;
                }
                return DownloadManager2.getIoExecutor();
            }
            case 4: {
                if (DownloadManager2.retryExecutor != null) {
                    return DownloadManager2.retryExecutor;
                }
                return DownloadManager2.getIoExecutor();
            }
            default: {
                return null;
            }
        }
    }

    @Override
    public boolean isRunning(final int downloadId) {
        final DownloadDispatcher dispatcher = taskDispatcher;
        if (dispatcher == null) {
            return false;
        }
        final boolean running;
        synchronized (DownloadDispatcher.class) {
            if (dispatcher.tasks != null && dispatcher.tasks.size() > 0) {
                final DownloadTask3 task = dispatcher.tasks.get(downloadId);
                running = task != null && task.running.get();
            }
            else {
                running = false;
            }
        }
        // A running task counts only if its stored record's status is still downloadable;
        // otherwise it is cancelled and removed, so later calls return false at once. A missing
        // record also gives false but leaves the task mapped.
        if (running) {
            final DownloadInfo downloadInfo = findTaskRecord(downloadId);
            if (downloadInfo != null) {
                if (CoroutineUtils.isDownloadable(downloadInfo.getStatus())) {
                    return true;
                }
                this.cancelTaskInternal(downloadId);
            }
            return false;
        }
        return false;
    }

    @Override
    public void cancelTaskInternal(final int taskId) {
        final DownloadDispatcher dispatcher = taskDispatcher;
        if (dispatcher == null) {
            return;
        }
        synchronized (DownloadDispatcher.class) {
            dispatcher.removeFinished();
            final DownloadTask3 task = dispatcher.tasks.get(taskId);
            if (task != null) {
                // Cancelling, the dispatcher notice and removal happen under one lock, so no other
                // method sees a cancelled task still mapped.
                task.cancel();
                dispatcher.cancelTask(task);
                dispatcher.tasks.remove(taskId);
            }
        }
    }

    @Override
    public List<Integer> getRunningIds() {
        final DownloadDispatcher dispatcher = taskDispatcher;
        synchronized (DownloadDispatcher.class) {
            dispatcher.removeFinished();
            ArrayList<Integer> ids = new ArrayList<>();
            // Ids are read from the tasks rather than the keys, and null entries are skipped; the
            // returned list is new and unaffected by later map changes.
            for (int i = 0; i < dispatcher.tasks.size(); i++) {
                DownloadTask3 task = dispatcher.tasks.get(dispatcher.tasks.keyAt(i));
                if (task != null) {
                    ids.add(task.getTaskId());
                }
            }
            return ids;
        }
    }

    @Override
    public DownloadTask3 stopTask(int downloadId) {
        final DownloadDispatcher dispatcher = taskDispatcher;
        DownloadTask3 result = null;
        if (dispatcher == null) {
            return null;
        }
        synchronized (DownloadDispatcher.class) {
            dispatcher.removeFinished();
            final DownloadTask3 task = dispatcher.tasks.get(downloadId);
            if (task != null) {
                // PAUSED is kept in stopState and restored after releaseResources, so finalizeTask
                // sees PAUSED whatever releaseResources left in state.
                DownloadCore stopState = task.state = DownloadCore.PAUSED;
                if (task.singleTask != null) {
                    task.singleTask.pause();
                }
                if (task.sessionTask != null) {
                    task.sessionTask.abort();
                }
                // A task with neither a single nor a session sub-task is released and finalized
                // here directly.
                if (task.singleTask == null && task.sessionTask == null) {
                    task.releaseResources();
                    task.state = stopState;
                    task.finalizeTask();
                }
                task.cancelSubTasks();
                dispatcher.cancelTask(task);
                dispatcher.tasks.remove(downloadId);
                result = task;
            }
            return result;
        }
    }

    @Override
    public void onTaskFinished(final DownloadTask3 task) {
        final DownloadDispatcher dispatcher = taskDispatcher;
        if (dispatcher == null) {
            return;
        }
        synchronized (DownloadDispatcher.class) {
            try {
                // With flag 524288 the entry is found by matching this task object, so a different
                // task mapped under the same id stays; otherwise removal goes by id alone.
                if (CoroutineUtils.hasFlag(524288)) {
                    int index = dispatcher.tasks.indexOfValue(task);
                    if (index >= 0) {
                        dispatcher.tasks.removeAt(index);
                    }
                }
                else {
                    dispatcher.tasks.remove(task.getTaskId());
                }
            }
            catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    // Takes the first listed future still waiting in the network executor's queue out of that queue and the list.
    public static Runnable takeQueuedRunnable(List<Future> futures) {
        Runnable r = null;
        if (!futures.isEmpty()) {
            try {
                // Only a ThreadPoolExecutor exposes its queue; any other executor yields null.
                ExecutorService exec = DownloadManager2.getNetworkExecutor();
                if (exec instanceof ThreadPoolExecutor) {
                    Queue<Runnable> queue = ((ThreadPoolExecutor)exec).getQueue();
                    if (queue != null && !queue.isEmpty()) {
                        for (Future f : futures) {
                            // Futures from ThreadPoolExecutor.submit are FutureTask instances,
                            // which are Runnable, and queue.remove succeeds only for one no worker
                            // has taken yet.
                            if (f instanceof Runnable && queue.remove(f)) {
                                r = (Runnable)f;
                                break;
                            }
                        }
                        // For futures [a, b] with a already running and b still queued, a fails to
                        // be removed, while b leaves the queue and the list and is returned.
                        if (r != null) {
                            futures.remove(r);
                            return r;
                        }
                    }
                }
            }
            catch (Throwable th) {
                Logger.warn(StringDecoder.decode(""), StringDecoder.decode("") + th.toString());
            }
        }
        return null;
    }
}
