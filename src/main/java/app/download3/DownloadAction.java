package app.download3;

/** Lets the next step of a finished download's handling go on. */
public interface DownloadAction {
    void proceed();
}
