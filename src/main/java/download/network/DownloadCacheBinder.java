package download.network;

import app.cache.ipc.DownloadDatabase;
import app.download.callback.DownloadTaskDao;
import app.download.callback.SparseTaskDao;
import app.download.segment.DownloadInfo;
import app.download.segment.DownloadSegment;
import download.segment.SegmentRange;

import java.util.List;
import java.util.Map;

/**
 * The engine's store: every change goes to the in-memory store (connection) and to the database
 * (reporter); reads come from memory and fall back to the database.
 */
public class DownloadCacheBinder implements DownloadTaskDao {
    public final Connection connection = new Connection();
    public final SparseTaskDao reporter = new DownloadDatabase();
    /** The database store under the name the cache service reads it by. */
    public final SparseTaskDao sparseDao = reporter;
    public volatile boolean loaded;

    /** Reads the stored downloads back into memory. */
    public void reloadSession() {
        try {
            reporter.restoreTasks(connection.entries, connection.segments, new LoadFailureCallback() {
                @Override
                public void onFailure() {
                    loaded = false;
                }
            });
            loaded = true;
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public DownloadInfo findEntry(int id, int segmentCount) {
        reporter.findEntry(id, segmentCount);
        return connection.findEntry(id, segmentCount);
    }

    @Override
    public DownloadInfo getEntry(int id, long currentBytes) {
        reporter.getEntry(id, currentBytes);
        return connection.getEntry(id, currentBytes);
    }

    @Override
    public DownloadInfo findEntryByKey(int id, long totalBytes, String eTag, String fileName) {
        reporter.findEntryByKey(id, totalBytes, eTag, fileName);
        return connection.findEntryByKey(id, totalBytes, eTag, fileName);
    }

    @Override
    public List<DownloadInfo> listByName(String url) {
        return connection.listByName(url);
    }

    @Override
    public void updateEntry(int id, int sequence, long offset) {
        connection.updateEntry(id, sequence, offset);
        reporter.updateEntry(id, sequence, offset);
    }

    @Override
    public boolean saveChunks(int id, Map<Long, SegmentRange> map) {
        connection.saveChunks(id, map);
        return reporter.saveChunks(id, map);
    }

    @Override
    public boolean insert(DownloadInfo info) {
        boolean saved = connection.insert(info);
        reporter.insert(info);
        return saved;
    }

    @Override
    public DownloadInfo getPage(int id) {
        DownloadInfo info = connection.getPage(id);
        return info != null ? info : reporter.getPage(id);
    }

    @Override
    public DownloadInfo getEntryAt(int id, long currentBytes) {
        reporter.getEntryAt(id, currentBytes);
        return connection.getEntryAt(id, currentBytes);
    }

    @Override
    public List<DownloadInfo> getAllEntries() {
        return connection.getAllEntries();
    }

    @Override
    public List<DownloadInfo> listByTag(String url) {
        return connection.listByTag(url);
    }

    @Override
    public void remove(DownloadInfo info) {
        connection.remove(info);
        reporter.remove(info);
    }

    @Override
    public DownloadInfo getEntryOf(int id, long totalBytes) {
        reporter.getEntryOf(id, totalBytes);
        return connection.getEntryOf(id, totalBytes);
    }

    @Override
    public List<DownloadSegment> listPages(int id) {
        List<DownloadSegment> list = connection.listPages(id);
        return list.isEmpty() ? reporter.listPages(id) : list;
    }

    @Override
    public List<DownloadInfo> listByGroup(String url) {
        return connection.listByGroup(url);
    }

    @Override
    public void flush() {
        connection.flush();
        reporter.flush();
    }

    @Override
    public void updateTimestamp(int id, int sequence, int parent, long offset) {
        connection.updateTimestamp(id, sequence, parent, offset);
        reporter.updateTimestamp(id, sequence, parent, offset);
    }

    @Override
    public List<DownloadInfo> listByPrefix(String url) {
        return connection.listByPrefix(url);
    }

    @Override
    public void deleteEntry(int id) {
        connection.deleteEntry(id);
        reporter.deleteEntry(id);
    }

    @Override
    public void updateRange(int id, int sequence, int parent, int newSequence) {
        connection.updateRange(id, sequence, parent, newSequence);
        reporter.updateRange(id, sequence, parent, newSequence);
    }

    @Override
    public boolean isOpen() {
        return loaded;
    }

    @Override
    public boolean isEmpty() {
        return connection.isEmpty();
    }

    @Override
    public boolean contains(int id) {
        reporter.contains(id);
        return connection.contains(id);
    }

    @Override
    public boolean discard(int id) {
        reporter.discard(id);
        return connection.discard(id);
    }

    @Override
    public DownloadInfo getEntryById(int id) {
        reporter.getEntryById(id);
        return connection.getEntryById(id);
    }

    @Override
    public DownloadInfo getFirstEntry(int id) {
        reporter.getFirstEntry(id);
        return connection.getFirstEntry(id);
    }

    @Override
    public DownloadInfo getLatest(int id) {
        reporter.getLatest(id);
        return connection.getLatest(id);
    }

    @Override
    public DownloadInfo getOldest(int id) {
        reporter.getOldest(id);
        return connection.getOldest(id);
    }

    @Override
    public void insertAll(int id, List<DownloadSegment> list) {
        connection.insertAll(id, list);
        reporter.insertAll(id, list);
    }

    @Override
    public void updateAll(int id, List<DownloadSegment> list) {
        connection.updateAll(id, list);
        reporter.updateAll(id, list);
    }

    @Override
    public void put(DownloadSegment segment) {
        connection.put(segment);
        reporter.put(segment);
    }

    @Override
    public Map<Long, SegmentRange> getChunkMap(int id) {
        Map<Long, SegmentRange> map = connection.getChunkMap(id);
        return map != null ? map : reporter.getChunkMap(id);
    }

    @Override
    public void removeSegments(int id) {
        connection.removeSegments(id);
        reporter.removeSegments(id);
    }

    @Override
    public List<SegmentRange> getResponseHeaders(int id) {
        return connection.getResponseHeaders(id);
    }

    @Override
    public DownloadInfo getEntryFor(int id, long currentBytes) {
        reporter.getEntryFor(id, currentBytes);
        return connection.getEntryFor(id, currentBytes);
    }

    @Override
    public void replaceSegment(DownloadSegment segment) {
        connection.replaceSegment(segment);
        reporter.replaceSegment(segment);
    }
}
