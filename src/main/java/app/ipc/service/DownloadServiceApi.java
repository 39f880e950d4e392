package app.ipc.service;

import app.download.segment.DownloadInfo;

public interface DownloadServiceApi {
    void notifyUpdate(int type, DownloadInfo info, String s1, String s2);

    boolean setFlag(boolean val);

    String getName();
}
