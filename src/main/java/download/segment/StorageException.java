/*
 * Carries a stream error message as DownloadException code 1068.
 */
package download.segment;

import app.download.exception.DownloadException;

public class StorageException extends DownloadException {
    public StorageException(String streamMessage) {
        super(1068, streamMessage);
    }
}
