/*
 * Holds the settings a download setup is built from: the context, callbacks and error handler, an
 * enabled switch that starts on, a list of interceptors and a config store.
 */
package app.download.callback;

import android.content.Context;

import download.connection.ConfigStore;
import app.ipc.service.ErrorHandler;
import app.ipc.service.IRequestCallbacks;
import app.ipc.service.TaskInterceptor;

import java.util.ArrayList;
import java.util.List;

public class DownloadConfig {
    public final Context context;
    public IRequestCallbacks callback;
    public ErrorHandler errorHandler;
    public boolean enabled = true;
    public List<TaskInterceptor> observers = new ArrayList();
    public ConfigStore config;
    public int threshold = 1056964607;

    public DownloadConfig(Context context2) {
        this.context = context2;
    }
}
