/*
 * Mutable download status holding a state code and a retry count; state 1 counts as active.
 */
package app.download.model;

public class DownloadState {
    public int state;
    public int retries;

    public DownloadState() {
        this.state = 0;
        this.retries = 0;
    }

    public boolean isActive() {
        return this.state == 1;
    }
}
