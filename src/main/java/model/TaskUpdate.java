/*
 * A DownloadEnvironment that can also be given a DownloadInfo through attach.
 */
package model;

import app.download.segment.DownloadInfo;

public interface TaskUpdate extends DownloadEnvironment {
    void attach(DownloadInfo downloadInfo);
}
