package app.core;

import app.download.segment.DownloadInfo;

/** Reports an ad download's state after a retry attempt. */
public interface TaskEventHandler {
    void reportState(DownloadInfo info, boolean success);
}
