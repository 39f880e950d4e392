/*
 * A TaskInterceptor whose readiness depends on AdEventLogger.isFileAllowed, evaluated for the
 * task's filePath under that task's DownloadSettings.
 */
package app.download2;

import org.json.JSONObject;

import ad.download.action.AppContextProvider;
import app.download.exception.DownloadException;
import app.download.segment.DownloadInfo;
import download.settings.DownloadSettings;
import app.ipc.service.TaskInterceptor;
import app.event.AdEventLogger;

public class ResourceChecker implements TaskInterceptor {



    @Override
    public void prepare(DownloadInfo task) throws DownloadException {
        JSONObject config = AppContextProvider.configJson;
    }

    @Override
    public boolean isReady(DownloadInfo task) {
        // A null task returns false before any settings are loaded.
        return task != null && AdEventLogger.isFileAllowed(DownloadSettings.getInstance(task.getSettingsId()), task.filePath);
    }
}
