package app.download.callback;

import app.download.segment.DownloadInfo;
import app.download.segment.DownloadSegment;
import download.segment.SegmentRange;

import java.util.List;
import java.util.Map;

public interface DownloadTaskDao {
    public DownloadInfo findEntry(int i, int i2);

    public DownloadInfo getEntry(int i, long j);

    public DownloadInfo findEntryByKey(int i, long j, String str, String str2);

    public List<DownloadInfo> listByName(String str);

    public void updateEntry(int i, int i2, long j);

    public boolean saveChunks(int i, Map<Long, SegmentRange> map);

    public boolean insert(DownloadInfo info2);

    public DownloadInfo getPage(int i);

    public DownloadInfo getEntryAt(int i, long j);

    public List<DownloadInfo> getAllEntries();

    public List<DownloadInfo> listByTag(String str);

    public void remove(DownloadInfo info2);

    public DownloadInfo getEntryOf(int i, long j);

    public List<DownloadSegment> listPages(int i);

    public List<DownloadInfo> listByGroup(String str);

    public void flush();

    public void updateTimestamp(int i, int i2, int i3, long j);

    public List<DownloadInfo> listByPrefix(String str);

    public void deleteEntry(int i);

    public void updateRange(int i, int i2, int i3, int i4);

    public boolean isOpen();

    public boolean isEmpty();

    public boolean contains(int i);

    public boolean discard(int i);

    public DownloadInfo getEntryById(int i);

    public DownloadInfo getFirstEntry(int i);

    public DownloadInfo getLatest(int i);

    public DownloadInfo getOldest(int i);

    public void insertAll(int i, List<DownloadSegment> list);

    public void updateAll(int i, List<DownloadSegment> list);

    public void put(DownloadSegment downloadSegment);

    public Map<Long, SegmentRange> getChunkMap(int i);

    public void removeSegments(int i);

    public List<SegmentRange> getResponseHeaders(int i);

    public DownloadInfo getEntryFor(int i, long j);

    public void replaceSegment(DownloadSegment downloadSegment);

    default DownloadInfo queryById(int id) {
        return getPage(id);
    }

    default void initTask(int id) {
        getPage(id);
    }

    default void updateTask(DownloadInfo info) {
        insert(info);
    }

    default void replace(DownloadSegment segment) {
        replaceSegment(segment);
    }

    default void deleteById(int id) {
        deleteEntry(id);
    }

    default void removeInfo(DownloadInfo info) {
        remove(info);
    }

    default void updateSegmentCount(int id, int count) {
        findEntry(id, count);
    }
}
