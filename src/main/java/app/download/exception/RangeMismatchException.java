/*
 * Error 1006 recording two space values. The constructor takes available before required, but the
 * message is formatted with required first.
 */
package app.download.exception;

import app.crypto2.StringDecoder;

public class RangeMismatchException extends DownloadException {
    public final long requiredSpace;
    public final long availableSpace;

    public RangeMismatchException(long availableSpace, long requiredSpace) {
        super(1006, String.format(StringDecoder.decode(""), new Object[]{String.valueOf(requiredSpace), String.valueOf(availableSpace)}));
        this.availableSpace = availableSpace;
        this.requiredSpace = requiredSpace;
    }
}
