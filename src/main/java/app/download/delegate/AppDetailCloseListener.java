/*
 * Close button handler for the app-detail screen: logs a click event under the screen's download
 * id, then finishes that activity.
 */
package app.download.delegate;

import android.view.View;

import app.crypto2.StringDecoder;
import app.event.AdEventLogger;
import com.ss.android.downloadlib.addownload.compliance.AppDetailInfoActivity;

public class AppDetailCloseListener implements View.OnClickListener {

    public final AppDetailInfoActivity activity;

    public AppDetailCloseListener(AppDetailInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AdEventLogger.logClickEvent(StringDecoder.decode(""), activity.downloadId);
        activity.finish();
    }
}
