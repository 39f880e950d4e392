// Stand-in for the KS downloader's task: the request it was made from, its progress and its target file.
package com.ksad.download;

import java.io.File;

public class DownloadTask {
    private static int nextId = 1;
    private final int id;
    private final DownloadRequest request;
    private long soFarBytes;
    private long totalBytes;
    private boolean completed;

    public DownloadTask(DownloadRequest request) {
        synchronized (DownloadTask.class) {
            id = nextId++;
        }
        this.request = request;
    }

    public int getId() {
        return id;
    }

    public Object getTag() {
        return request.tag;
    }

    public long getSmallFileSoFarBytes() {
        return soFarBytes;
    }

    public long getSmallFileTotalBytes() {
        return totalBytes;
    }

    public void setProgress(long soFarBytes, long totalBytes) {
        this.soFarBytes = soFarBytes;
        this.totalBytes = totalBytes;
        completed = totalBytes > 0 && soFarBytes >= totalBytes;
    }

    public boolean isCompleted() {
        return completed;
    }

    public String getTargetFilePath() {
        return DownloadDirProvider.getDownloadDir() + File.separator + request.destinationFileName;
    }

    public static class DownloadRequest {
        final String url;
        String destinationFileName;
        Object tag;
        int notificationVisibility;

        public DownloadRequest(String url) {
            this.url = url;
        }

        public void setDestinationFileName(String name) {
            destinationFileName = name;
        }

        public void setTag(Object tag) {
            this.tag = tag;
        }

        public void setNotificationVisibility(int visibility) {
            notificationVisibility = visibility;
        }
    }
}
