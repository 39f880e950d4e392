package ad.download.action;

import app.download.exception.DownloadException;
import app.download.segment.DownloadInfo;
import app.download3.CoroutineUtils;

/** Reports an ad download's failure to the engine's error report. */
public class ErrorHandler {
    public void handleError(DownloadInfo info, DownloadException error, int status) {
        CoroutineUtils.reportError(null, info, error, status);
    }
}
