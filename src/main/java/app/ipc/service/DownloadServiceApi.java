/*
 * Mirrors the three IDownloadService methods with the same signatures, minus the RemoteException
 * declarations.
 */
package app.ipc.service;

import app.download.segment.DownloadInfo;

public interface DownloadServiceApi {
    void notifyUpdate(int type, DownloadInfo info, String packageName, String extra);

    boolean setFlag(boolean val);

    String getName();
}
