package app.download.exception;

import app.crypto2.StringDecoder;

public class RangeMismatchException extends DownloadException {
    public final long end;
    public final long start;

    public RangeMismatchException(long j, long j2) {
        super(1006, String.format(StringDecoder.decode(""), new Object[]{String.valueOf(j2), String.valueOf(j)}));
        this.start = j;
        this.end = j2;
    }
}
