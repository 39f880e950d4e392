package app.download2;

import app.download.segment.DownloadInfo;

/** Told when a download changes state (finished, installed, ...). */
public interface DownloadCallback {
    void dispatchAction(int taskId, int state);

    /** The download was cancelled from its notification. */
    void reportResult(DownloadInfo info);
}
