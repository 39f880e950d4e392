package app.download.segment;

/** Watches a download that resumes from an offset. */
public class TaskWatcher {
    public final DownloadChunk chunk;

    public TaskWatcher(DownloadChunk chunk) {
        this.chunk = chunk;
    }
}
