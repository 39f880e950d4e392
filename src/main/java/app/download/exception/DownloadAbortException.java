/*
 * A DownloadException with no members, created only through the implicit no-argument constructor.
 */
package app.download.exception;

public class DownloadAbortException extends DownloadException {
}
