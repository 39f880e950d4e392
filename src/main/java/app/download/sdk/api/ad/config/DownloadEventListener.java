package app.download.sdk.api.ad.config;

import android.content.Context;

import model.ConfigInfo;
import model.DownloadErrorInfo;
import model.Task;

/** Told when the ad download layer shows its reminder dialog or opens an app by deep link. */
public interface DownloadEventListener {
    default void onUserDialogShow(Context context, Task request, ConfigInfo viewSettings,
                                  DownloadErrorInfo attribution, String packageName) {
    }

    default void onChufaDeeplinkSuccess(Context context, Task request, DownloadErrorInfo attribution,
                                        ConfigInfo viewSettings, String packageName) {
    }
}
