/*
 * Single callback handing over a task together with its error info and config.
 */
package callback;

import model.ConfigInfo;
import model.DownloadErrorInfo;
import model.Task;

public interface EventCallback {
     void onEvent(Task task, DownloadErrorInfo error, ConfigInfo config);
}
