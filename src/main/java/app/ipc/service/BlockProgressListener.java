/*
 * Receives per-chunk callbacks for progress and for completion, each with an int.
 */
package app.ipc.service;

import app.download.segment.DownloadChunk;

public interface BlockProgressListener {
    void onBlockProgress(DownloadChunk chunk, int progress);

    void onBlockDone(DownloadChunk chunk, int index);
}
