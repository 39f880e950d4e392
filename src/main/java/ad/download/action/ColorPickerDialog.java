package ad.download.action;

import app.download.exception.DownloadException;
import app.download.segment.DownloadInfo;

/** Reports an ad download's failure (the name the message handler uses for the error report). */
public class ColorPickerDialog extends ErrorHandler {
    public void show(DownloadInfo info, DownloadException error, int status) {
        handleError(info, error, status);
    }
}
