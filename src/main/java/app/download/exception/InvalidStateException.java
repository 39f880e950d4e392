/*
 * A BaseDownloadException with fixed code 1013 and a message from StringDecoder.
 */
package app.download.exception;

import app.crypto2.StringDecoder;

public class InvalidStateException extends BaseDownloadException {
    public InvalidStateException() {
        super(1013, StringDecoder.decode(""));
    }
}
