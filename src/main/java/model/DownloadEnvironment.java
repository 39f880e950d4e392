package model;

/** Told about the download of an ad it was bound to. */
public interface DownloadEnvironment {
    /** The download ended (cancelled, failed or removed). */
    void notifyEnd();
}
