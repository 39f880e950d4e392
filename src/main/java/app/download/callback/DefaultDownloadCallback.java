/*
 * Implements DownloadManager2.Listener with an empty body and adds no members of its own.
 */
package app.download.callback;

public class DefaultDownloadCallback implements DownloadManager2.Listener {
}
