/*
 * Dialog button handler for the unknown-sources prompt. It asks InstallPermissionHelper to request
 * install permission for the activity's target intent. If that returns false, it starts the intent
 * directly; if true, it reports the permission status. Either way it then logs one event for the
 * task, with 1 or 2 depending on a flag in the activity's JSON data, and finishes the activity.
 */
package app.download.dialog3;

import android.content.DialogInterface;

import app.crypto2.StringDecoder;
import app.download.callback.DownloadManager2;
import app.download3.InstallPermissionHelper;

import com.ss.android.socialbase.appdownloader.view.JumpUnknownSourceActivity;

import org.json.JSONObject;

public class UnknownSourceClickListener implements DialogInterface.OnClickListener {

    public final JumpUnknownSourceActivity activity;

    public UnknownSourceClickListener(JumpUnknownSourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (!InstallPermissionHelper.requestInstallPermission(activity, activity.mTargetIntent, activity.mTaskId, activity.mJsonData)) {
            InstallPermissionHelper.startActivitySafely(activity, activity.mTargetIntent, true);
        } else {
            InstallPermissionHelper.reportInstallPermissionStatus(activity.mTaskId, activity.mJsonData);
        }

        int downloadId = activity.mTaskId;
        // optInt gives 0 for a missing key, so only an explicit 1 counts.
        boolean isAuto = activity.mJsonData.optInt(StringDecoder.decode("")) == 1;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(StringDecoder.decode(""), isAuto ? 1 : 2);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Logged after either permission branch, so each click produces one event.
        DownloadManager2.getLogger().logEvent(downloadId, StringDecoder.decode(""), jsonObject);
        activity.finish();
    }
}
