package app.download.callback;

import app.download.segment.DownloadInfo;

import java.util.List;

/** Goes over downloads of one kind (type) to act on them, e.g. after the network came back. */
public interface TaskStatusHandler {
    void dispatchTasks(List<DownloadInfo> tasks, int type);
}
