package download.network;

import android.text.TextUtils;
import android.util.SparseArray;

import app.download.callback.DownloadTaskDao;
import app.download.segment.DownloadInfo;
import app.download.segment.DownloadSegment;
import download.segment.SegmentRange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The in-memory store of downloads: each DownloadInfo by id, its segments and its segment ranges.
 * The status updates (prepare, progress, pause, error, retry, intercept, completion) change the
 * stored info and return it.
 */
public class Connection implements DownloadTaskDao {
    public final SparseArray<DownloadInfo> entries = new SparseArray<>();
    public final SparseArray<List<DownloadSegment>> segments = new SparseArray<>();
    public final SparseArray<Map<Long, SegmentRange>> ranges = new SparseArray<>();

    private DownloadInfo withStatus(int id, int status) {
        DownloadInfo info = getPage(id);
        if (info != null) info.setStatus(status);
        return info;
    }

    @Override
    public DownloadInfo findEntry(int id, int segmentCount) {
        DownloadInfo info = getPage(id);
        if (info != null) info.threadCount = segmentCount;
        return info;
    }

    @Override
    public DownloadInfo getEntry(int id, long currentBytes) {
        DownloadInfo info = withStatus(id, 4);
        if (info != null) info.updateCurrentBytes(currentBytes, false);
        return info;
    }

    @Override
    public DownloadInfo findEntryByKey(int id, long totalBytes, String eTag, String fileName) {
        DownloadInfo info = withStatus(id, 3);
        if (info != null) {
            info.totalSize = totalBytes;
            info.eTag = eTag;
            if (TextUtils.isEmpty(info.fileName)) info.fileName = fileName;
        }
        return info;
    }

    private List<DownloadInfo> byUrl(String url, int status, boolean match) {
        List<DownloadInfo> result = new ArrayList<>();
        synchronized (entries) {
            for (int i = 0; i < entries.size(); i++) {
                DownloadInfo info = entries.valueAt(i);
                if (info == null || (url != null && !url.equals(info.url))) continue;
                if (status == 0 || (info.getStatus() == status) == match) result.add(info);
            }
        }
        return result;
    }

    @Override
    public List<DownloadInfo> listByName(String url) {
        return byUrl(url, 0, true);
    }

    @Override
    public List<DownloadInfo> listByTag(String url) {
        return byUrl(url, -1, true);
    }

    @Override
    public List<DownloadInfo> listByGroup(String url) {
        return byUrl(url, -3, true);
    }

    @Override
    public List<DownloadInfo> listByPrefix(String url) {
        return byUrl(url, -3, false);
    }

    @Override
    public void updateEntry(int id, int sequence, long offset) {
        DownloadSegment segment = findSegment(id, sequence, -1);
        if (segment != null) segment.setDownloaded(offset);
    }

    @Override
    public void updateTimestamp(int id, int sequence, int parent, long offset) {
        DownloadSegment segment = findSegment(id, sequence, parent);
        if (segment != null) segment.setDownloaded(offset);
    }

    @Override
    public void updateRange(int id, int sequence, int parent, int newSequence) {
        DownloadSegment segment = findSegment(id, sequence, parent);
        if (segment != null) segment.sequence = newSequence;
    }

    private DownloadSegment findSegment(int id, int sequence, int parent) {
        List<DownloadSegment> list = listPages(id);
        for (DownloadSegment segment : list) {
            if (parent < 0 && segment.sequence == sequence) return segment;
            if (parent >= 0 && segment.sequence == parent && segment.children != null) {
                for (DownloadSegment child : segment.children) {
                    if (child.sequence == sequence) return child;
                }
            }
        }
        return null;
    }

    @Override
    public boolean saveChunks(int id, Map<Long, SegmentRange> map) {
        synchronized (ranges) {
            ranges.put(id, new HashMap<>(map));
        }
        return true;
    }

    @Override
    public Map<Long, SegmentRange> getChunkMap(int id) {
        synchronized (ranges) {
            return ranges.get(id);
        }
    }

    @Override
    public List<SegmentRange> getResponseHeaders(int id) {
        Map<Long, SegmentRange> map = getChunkMap(id);
        return map == null ? null : new ArrayList<>(map.values());
    }

    @Override
    public boolean insert(DownloadInfo info) {
        if (info == null) return false;
        synchronized (entries) {
            entries.put(info.getId(), info);
        }
        return true;
    }

    @Override
    public DownloadInfo getPage(int id) {
        synchronized (entries) {
            return entries.get(id);
        }
    }

    @Override
    public DownloadInfo getEntryAt(int id, long currentBytes) {
        DownloadInfo info = withStatus(id, -1);
        if (info != null) info.updateCurrentBytes(currentBytes, false);
        return info;
    }

    @Override
    public List<DownloadInfo> getAllEntries() {
        List<DownloadInfo> result = new ArrayList<>();
        synchronized (entries) {
            for (int i = 0; i < entries.size(); i++) result.add(entries.valueAt(i));
        }
        return result;
    }

    @Override
    public void remove(DownloadInfo info) {
        if (info != null) contains(info.getId());
    }

    @Override
    public DownloadInfo getEntryOf(int id, long totalBytes) {
        DownloadInfo info = withStatus(id, -3);
        if (info != null) info.updateCurrentBytes(totalBytes, false);
        return info;
    }

    @Override
    public List<DownloadSegment> listPages(int id) {
        synchronized (segments) {
            List<DownloadSegment> list = segments.get(id);
            return list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
    }

    @Override
    public void flush() {
        synchronized (entries) {
            entries.clear();
        }
        synchronized (segments) {
            segments.clear();
        }
        synchronized (ranges) {
            ranges.clear();
        }
    }

    @Override
    public void deleteEntry(int id) {
        synchronized (segments) {
            segments.remove(id);
        }
    }

    @Override
    public boolean isOpen() {
        return true;
    }

    @Override
    public boolean isEmpty() {
        synchronized (entries) {
            return entries.size() == 0;
        }
    }

    @Override
    public boolean contains(int id) {
        synchronized (entries) {
            boolean had = entries.get(id) != null;
            entries.remove(id);
            return had;
        }
    }

    @Override
    public boolean discard(int id) {
        contains(id);
        deleteEntry(id);
        removeSegments(id);
        return true;
    }

    @Override
    public DownloadInfo getEntryById(int id) {
        return withStatus(id, 2);
    }

    @Override
    public DownloadInfo getFirstEntry(int id) {
        return withStatus(id, 5);
    }

    @Override
    public DownloadInfo getLatest(int id) {
        return withStatus(id, 1);
    }

    @Override
    public DownloadInfo getOldest(int id) {
        return withStatus(id, -7);
    }

    @Override
    public void insertAll(int id, List<DownloadSegment> list) {
        synchronized (segments) {
            segments.put(id, list == null ? new ArrayList<>() : new ArrayList<>(list));
        }
    }

    @Override
    public void updateAll(int id, List<DownloadSegment> list) {
        insertAll(id, list);
    }

    @Override
    public void put(DownloadSegment segment) {
        if (segment == null) return;
        synchronized (segments) {
            List<DownloadSegment> list = segments.get(segment.taskId);
            if (list == null) {
                list = new ArrayList<>();
                segments.put(segment.taskId, list);
            }
            list.add(segment);
        }
    }

    @Override
    public void removeSegments(int id) {
        synchronized (ranges) {
            ranges.remove(id);
        }
    }

    @Override
    public DownloadInfo getEntryFor(int id, long currentBytes) {
        DownloadInfo info = withStatus(id, -2);
        if (info != null) info.updateCurrentBytes(currentBytes, false);
        return info;
    }

    @Override
    public void replaceSegment(DownloadSegment segment) {
        if (segment == null) return;
        synchronized (segments) {
            List<DownloadSegment> list = segments.get(segment.taskId);
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).sequence == segment.sequence) {
                        list.set(i, segment);
                        return;
                    }
                }
            }
        }
        put(segment);
    }
}
