/*
 * Rebuilds the in-memory download task table from the database in one background pass, started
 * from DownloadDatabase.restoreTasks or reset. run reads each row the query returns and rewrites
 * some statuses. It then decides which rows to drop and which to re-key. In its finally block it
 * cleans up files, persists those changes through DownloadDatabase.replaceTaskBatch, prunes tasks
 * whose byte counts cannot be synced, and passes the infos and segments arrays to the owner's
 * listener. The infos and segments arrays are filled in place and are the caller's own objects.
 */
package app.cache.ipc;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.SparseArray;

import app.crypto2.StringDecoder;
import app.download3.CoroutineUtils;
import app.download.callback.DownloadManager2;
import app.download.file2.DownloadUtils;
import download.network.KeyHashGenerator;
import download.network.LoadFailureCallback;
import app.download.segment.DownloadInfo;
import app.download.segment.DownloadSegment;
import download.settings.DownloadSettings;

import java.util.ArrayList;
import java.util.List;

public class DatabaseLoader implements Runnable {
    /**
     * Null when started from reset; when set, run marks the owner broken and, on failure, calls
     * onFailure on it as a LoadFailureCallback.
     */
    public final LoadCallback callback;
    public final DownloadDatabase owner;
    public final SparseArray<DownloadInfo> infos;
    public final SparseArray<List<DownloadSegment>> segments;

    public DatabaseLoader(DownloadDatabase owner, SparseArray<DownloadInfo> infos, SparseArray<List<DownloadSegment>> segments, LoadCallback callback) {
        this.owner = owner;
        this.infos = infos;
        this.segments = segments;
        this.callback = callback;
    }

    @Override
    public void run() {
        // If the shared database could not be opened, the pass ends here and neither the listener
        // nor the callback is notified.
        this.owner.ensureInit();
        if (DownloadDatabase.database == null) {
            return;
        }
        KeyHashGenerator manager = DownloadManager2.getKeyHashGenerator();
        SparseArray<DownloadInfo> updateTaskList = new SparseArray();
        ArrayList<Integer> removeIds = new ArrayList();
        ArrayList<DownloadInfo> removeInfos = new ArrayList();
        Cursor cursor = null;
        boolean failed = false;
        try {
            // A row that fails to parse aborts the loop, but the finally block still persists
            // whatever was collected before the error.
            cursor = DownloadDatabase.database.rawQuery(StringDecoder.decode(""), null);
            while (cursor.moveToNext()) {
                DownloadInfo info = new DownloadInfo(cursor);
                // Keeps the status code as read, before setStatusCode below can change it.
                info.spareCount = info.getStatusCode();
                // Example: status 2 with 100 current bytes, or status 8 with any byte count, is
                // rewritten to -5; status 1 or 2 with 0 bytes is not rewritten here.
                boolean resetStatus = info.getStatus() == 4 || info.getStatus() == 3 || info.getStatus() == -1 || info.getStatus() == 5 || info.getStatus() == 8 || (info.getStatus() == 1 || info.getStatus() == 2) && info.getCurrentBytes() > 0L;
                if (resetStatus) {
                    info.setStatusCode(-5);
                    // The rewritten row is queued for persistence only when this setting is on; it
                    // defaults to true.
                    if (DownloadSettings.EMPTY.getBoolean(StringDecoder.decode(""), true)) {
                        updateTaskList.put(info.getDbId(), info);
                    }
                }
                boolean shouldRemove = false;
                // A row that lacks either a directory or a file name is always dropped.
                if (!TextUtils.isEmpty(info.directory) && !TextUtils.isEmpty(info.fileName)) {
                    if (info.getStatus() == 1 && info.getCurrentBytes() <= 0L) {
                        shouldRemove = true;
                    } else if (info.getStatus() != -3 && info.getStatus() != 11 && !info.isFileComplete()) {
                        info.resetBasic();
                    }
                    if (info.getStatus() == 11) {
                        info.setStatusCode(-5);
                    }
                    // When the file check reports a missing file, flag 33554432 decides between
                    // dropping the task and resetting it in place.
                    if (DownloadUtils.isMissingFileCode(info.getStatus(), info.directory, info.fileName)) {
                        if (!CoroutineUtils.hasFlag(33554432)) {
                            info.reset();
                        } else {
                            shouldRemove = true;
                        }
                    }
                } else {
                    shouldRemove = true;
                }
                // Dropped tasks go to removeIds for row deletion and to removeInfos for file
                // cleanup.
                if (shouldRemove) {
                    removeIds.add(info.getDbId());
                    removeInfos.add(info);
                } else {
                    int oldId = info.getDbId();
                    // Re-keys the task by hashing url and directory; with no generator the new id
                    // is 0. Example: a row stored as 7 that now hashes to 9 gets id 9 and is
                    // queued under 7, so replaceTaskBatch deletes row 7 and inserts the updated
                    // info.
                    int newId = manager != null ? manager.computeKeyHash(info.url, info.directory) : 0;
                    if (newId != oldId) {
                        info.id = newId;
                        updateTaskList.put(oldId, info);
                    }
                    this.infos.put(info.getDbId(), info);
                }
            }
        } catch (Throwable e) {
            failed = true;
            e.printStackTrace();
        } finally {
            // Runs even after a failure, so cleanup and persistence use what was gathered before
            // the error.
            DownloadUtils.closeCursors(cursor);
            DownloadDatabase.deleteCompletedTasks(owner, removeInfos);
            // removeIds serves as the id list for row deletion; this call also fills segments with
            // rebuilt segment trees.
            DownloadDatabase.replaceTaskBatch(owner, removeInfos, removeIds, updateTaskList, this.infos, this.segments);
            try {
                ArrayList<Integer> allTaskIds = new ArrayList<>();
                if (this.infos != null) {
                    for (int i = 0; i < this.infos.size(); i++) {
                        int taskId = this.infos.keyAt(i);
                        // Key 0, such as a task re-keyed without a hash generator, skips the
                        // byte-count check.
                        if (taskId != 0) {
                            DownloadInfo taskInfo = this.infos.get(taskId);
                            // With flag 8192 set, a task at status -3 is kept even when
                            // syncCurrentBytes returns false; without the flag, any task that
                            // fails the sync is dropped along with its segments.
                            if (CoroutineUtils.hasFlag(8192)) {
                                if (taskInfo != null) {
                                    if (!taskInfo.syncCurrentBytes() && (taskInfo.getStatus() != -3)) {
                                        allTaskIds.add(taskInfo.getDbId());
                                        segments.remove(taskInfo.getDbId());
                                    }
                                }
                            } else if (taskInfo != null) {
                                if (!taskInfo.syncCurrentBytes()) {
                                    allTaskIds.add(taskInfo.getDbId());
                                    segments.remove(taskInfo.getDbId());
                                }
                            }
                        }
                        for (Integer id : allTaskIds) {
                            this.infos.remove(id);
                        }
                    }
                }
            } catch (Throwable e) {
                failed = true;
                e.printStackTrace();
            } finally {
                // owner.broken, which DownloadDatabase.isOpen returns, is set whenever a callback
                // was supplied, whether or not the pass failed.
                if (callback != null) {
                    if (failed) {
                        ((LoadFailureCallback) callback).onFailure();
                    }
                    owner.broken = true;
                }
                // The listener is notified with the arrays even when the pass failed.
                owner.notifyListener(infos, segments);
            }
        }
    }
}
