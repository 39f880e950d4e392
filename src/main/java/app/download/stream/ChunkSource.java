/*
 * A source of data segments: next supplies a filled segment, recycle hands one back, and close
 * releases resources.
 */
package app.download.stream;

import app.download.exception.DownloadException;
import download.segment.Segment;

import java.io.IOException;

public interface ChunkSource {
    void close();

    public Segment next() throws IOException, DownloadException, InterruptedException;

    void recycle(Segment cc);
}
