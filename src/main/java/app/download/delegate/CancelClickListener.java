/*
 * Give-up button handler for AppInfoDialog: dismisses the dialog, which also finishes its host
 * activity, then logs the click under the dialog's download id.
 */
package app.download.delegate;

import android.view.View;

import app.crypto2.StringDecoder;
import app.event.AdEventLogger;

public class CancelClickListener implements View.OnClickListener {

    public final AppInfoDialog dialog;

    public CancelClickListener(AppInfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        AdEventLogger.logClickEvent(StringDecoder.decode(""), dialog.downloadId);
    }
}
