/*
 * Extends DownloadTaskDao with one operation over id-keyed SparseArrays of task records and
 * segment lists, reporting through a LoadCallback.
 */
package app.download.callback;

import android.util.SparseArray;

import app.cache.ipc.LoadCallback;
import app.download.segment.DownloadInfo;
import app.download.segment.DownloadSegment;

import java.util.List;

public interface SparseTaskDao extends DownloadTaskDao {
    void restoreTasks(SparseArray<DownloadInfo> entries, SparseArray<List<DownloadSegment>> segments, LoadCallback callback);
}
