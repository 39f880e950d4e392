/*
 * Declares storage for download task records (DownloadInfo) and their segments, keyed by an
 * integer task id. Some lookups take extra fields such as byte counts, an ETag or a file name, and
 * list queries take a url. It covers segment inserts, updates and removals, plus a per-task map
 * from Long keys to SegmentRange. The default methods at the end are alternative names that
 * forward to abstract ones, so an implementation needs to supply only the abstract set.
 */
package app.download.callback;

import app.download.segment.DownloadInfo;
import app.download.segment.DownloadSegment;
import download.segment.SegmentRange;

import java.util.List;
import java.util.Map;

public interface DownloadTaskDao {
    public DownloadInfo findEntry(int id, int segmentCount);

    public DownloadInfo getEntry(int id, long currentBytes);

    public DownloadInfo findEntryByKey(int id, long totalBytes, String eTag, String fileName);

    public List<DownloadInfo> listByName(String url);

    public void updateEntry(int id, int sequence, long offset);

    public boolean saveChunks(int id, Map<Long, SegmentRange> map);

    public boolean insert(DownloadInfo info);

    public DownloadInfo getPage(int id);

    public DownloadInfo getEntryAt(int id, long currentBytes);

    public List<DownloadInfo> getAllEntries();

    public List<DownloadInfo> listByTag(String url);

    public void remove(DownloadInfo info);

    public DownloadInfo getEntryOf(int id, long totalBytes);

    public List<DownloadSegment> listPages(int id);

    public List<DownloadInfo> listByGroup(String url);

    public void flush();

    public void updateTimestamp(int id, int sequence, int parent, long offset);

    public List<DownloadInfo> listByPrefix(String url);

    public void deleteEntry(int id);

    public void updateRange(int id, int sequence, int parent, int newSequence);

    public boolean isOpen();

    public boolean isEmpty();

    public boolean contains(int id);

    public boolean discard(int id);

    public DownloadInfo getEntryById(int id);

    public DownloadInfo getFirstEntry(int id);

    public DownloadInfo getLatest(int id);

    public DownloadInfo getOldest(int id);

    public void insertAll(int id, List<DownloadSegment> list);

    public void updateAll(int id, List<DownloadSegment> list);

    public void put(DownloadSegment segment);

    public Map<Long, SegmentRange> getChunkMap(int id);

    public void removeSegments(int id);

    public List<SegmentRange> getResponseHeaders(int id);

    public DownloadInfo getEntryFor(int id, long currentBytes);

    public void replaceSegment(DownloadSegment segment);

    default DownloadInfo queryById(int id) {
        return getPage(id);
    }

    default void initTask(int id) {
        // Calls getPage and discards the returned record, so any effect comes from getPage itself.
        getPage(id);
    }

    default void updateTask(DownloadInfo info) {
        // Forwards to insert, so an update behaves exactly as insert does for an id that already
        // exists.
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
        // Passes the count as findEntry's segmentCount argument and discards the returned record.
        findEntry(id, count);
    }
}
