/*
 * Keeps a map of DownloadTask3 instances keyed by int and offers two housekeeping steps: dropping
 * entries whose running flag is false, and withdrawing one task from the executor chosen for it.
 * removeFinished collects keys first and removes them in a second pass. cancelTask picks an
 * executor from the task's DownloadInfo memory value, removes the task from that pool's queue and,
 * if a per-task setting is on, also cancels its future with interruption.
 */
package download.task2;

import android.util.SparseArray;

import app.download.callback.DownloadManager2;
import app.download.segment.DownloadChunk;
import app.download.segment.DownloadInfo;
import download.settings.DownloadSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadDispatcher {

    static {
        new ThreadPoolExecutor(
                2, 2, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(),
                new NamedThreadFactory(app.crypto2.StringDecoder.decode(""))
        );
    }
    public int count = 0;

    /**
     * Tasks keyed by int id; volatile covers only the reference to the map, not the map's entries.
     */
    public volatile SparseArray<DownloadTask3> tasks = new SparseArray<>();


    public final void removeFinished() {
        try {
            List<Integer> list = new ArrayList<>();
            for (int i = 0; i < tasks.size(); i++) {
                int key = tasks.keyAt(i);
                // A task whose running flag is false counts as finished; if any lookup here
                // throws, the outer handler catches it before the removal pass, so nothing is
                // removed in that call.
                if (!tasks.get(key).running.get()) {
                    list.add(key);
                }
            }
            // Removal happens in a separate pass because removing during the first loop would
            // shift the indices that keyAt walks.
            for (int i = 0; i < list.size(); i++) {
                try {
                    Integer integer = list.get(i);
                    if (integer != null)
                        tasks.remove(integer);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public final void cancelTask(final DownloadTask3 task) {
        try {
            // The shared IO executor is the default, kept for memory values other than 3 and 4 and
            // when the chunk or its info is null.
            ExecutorService ex = DownloadManager2.getIoExecutor();

            DownloadChunk tf = task.taskConfig;
            if (tf != null) {
                DownloadInfo DownloadInfo = tf.info;
                if (DownloadInfo != null) {
                    int memoryInt = DownloadInfo.getMemoryInt();
                    switch (memoryInt) {
                        // Value 3 selects the low-priority pool and 4 the high-priority pool, each
                        // falling back to the IO executor when that pool is null.
                        case 3:
                            if (DownloadManager2.lowPriorityExecutor != null) {
                                ex = DownloadManager2.lowPriorityExecutor;
                            } else {
                                ex = DownloadManager2.getIoExecutor();
                            }
                            break;
                        default:
                            break;
                        case 4:
                            if (DownloadManager2.highPriorityExecutor != null) {
                                ex = DownloadManager2.highPriorityExecutor;
                            } else {
                                ex = DownloadManager2.getIoExecutor();
                            }
                    }
                }
            }
            // Only a ThreadPoolExecutor exposes remove, which takes the task out of the work queue
            // if it is still waiting there.
            if (ex != null && ex instanceof ThreadPoolExecutor) {
                ((ThreadPoolExecutor) ex).remove(task);
                DownloadSettings dm = DownloadSettings.getInstance(task.getTaskId());
                // Interrupting a task that is already running is opt-in through a per-task boolean
                // setting that defaults to false.
                boolean cancel = dm.getBoolean(app.crypto2.StringDecoder.decode(""), false);
                if (cancel) {
                    Future future = task.future;
                    if (future != null) {
                        future.cancel(true);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
