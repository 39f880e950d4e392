/*
 * Combines AbstractDownloadListener's logging defaults with ExtendedDownloadListener, leaving
 * onPrepared for subclasses to implement.
 */
package app.ipc.service;

public abstract class SimpleDownloadListener extends AbstractDownloadListener implements ExtendedDownloadListener {
}
