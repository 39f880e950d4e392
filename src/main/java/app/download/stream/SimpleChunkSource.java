/*
 * Reads on the caller's thread into one reused segment, so each next overwrites the previous data
 * and limit (-1 at end). A caller must finish with one segment before asking for the next.
 */
package app.download.stream;

import download.segment.Segment;
import app.download.file2.DownloadUtils;

import java.io.IOException;
import java.io.InputStream;

public class SimpleChunkSource implements ChunkSource {
    public final Segment chunk;
    public final InputStream source;

    public SimpleChunkSource(InputStream source, int chunkSize) {
        this.source = source;
        this.chunk = new Segment(chunkSize);
    }

    @Override
    public void recycle(Segment cc) {
    }

    @Override
    public Segment next() throws IOException {
        Segment cc = this.chunk;
        cc.limit = this.source.read(cc.data);
        return this.chunk;
    }

    @Override
    public void close() {
        DownloadUtils.closeQuietly(this.source);
    }
}
