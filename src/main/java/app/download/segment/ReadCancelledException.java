package app.download.segment;

import java.io.IOException;

/** Reading ahead was stopped because the download was paused or cancelled. */
public class ReadCancelledException extends IOException {
    public ReadCancelledException(String message) {
        super(message);
    }
}
