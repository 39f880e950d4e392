/*
 * A BaseDownloadException that uses the same code 1013 as InvalidStateException.
 */
package app.download.exception;

import app.crypto2.StringDecoder;

public class UnsupportedStateException extends BaseDownloadException {
    public UnsupportedStateException() {
        super(1013, StringDecoder.decode(""));
    }
}
