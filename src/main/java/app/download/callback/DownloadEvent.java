package app.download.callback;

/**
 * Told when the download service a bridge talks to has connected (ServiceBridge.bindCallback); the
 * in-process service has nothing to wait for and ignores it.
 */
public interface DownloadEvent {
}
