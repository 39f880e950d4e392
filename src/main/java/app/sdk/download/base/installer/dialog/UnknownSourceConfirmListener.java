package app.sdk.download.base.installer.dialog;

import android.content.DialogInterface;

import com.ss.android.socialbase.appdownloader.view.JumpUnknownSourceActivity;

import org.json.JSONObject;

import app.crypto2.StringDecoder;
import app.download.callback.DownloadManager2;
import app.download3.InstallHelper;

/** The unknown-source prompt's other button: no settings screen; the choice is reported and the screen closes. */
public class UnknownSourceConfirmListener implements DialogInterface.OnClickListener {
    public final JumpUnknownSourceActivity activity;

    public UnknownSourceConfirmListener(JumpUnknownSourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        JSONObject values = new JSONObject();
        try {
            values.put(StringDecoder.decode(""), 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DownloadManager2.getLogger().logEvent(activity.mTaskId, StringDecoder.decode(""), values);
        InstallHelper.finishActivitySafely(activity);
    }
}
