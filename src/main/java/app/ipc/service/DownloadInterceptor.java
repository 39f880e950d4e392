package app.ipc.service;

import app.download.segment.DownloadInfo;

/**
 * A policy object a download request carries (DownloadChunk.interceptor, Task.getPolicy()); the
 * engine passes it through to the controller, and the download notification's actions ask it first.
 */
public interface DownloadInterceptor {
    /** Whether the finished package is handled already (no install screen). */
    boolean validate(DownloadInfo info);

    /** Whether it installs the finished download itself. */
    boolean cancel(DownloadInfo info);

    /** Whether it handles a click on the download's notification itself. */
    boolean submit(DownloadInfo info);
}
