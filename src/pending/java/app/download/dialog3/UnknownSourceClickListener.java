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
        if (!InstallPermissionHelper.requestInstallPermission(activity, activity.c, activity.d, activity.e_4)) {
            InstallPermissionHelper.startActivitySafely(activity, activity.c, true);
        } else {
            InstallPermissionHelper.reportInstallPermissionStatus(activity.d, activity.e_4);
        }

        int downloadId = activity.d;
        boolean isAuto = activity.e_4.optInt(StringDecoder.decode("")) == 1;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(StringDecoder.decode(""), isAuto ? 1 : 2);
        } catch (Exception e) {
            e.printStackTrace();
        }

        DownloadManager2.getLogger().logEvent(downloadId, StringDecoder.decode(""), jsonObject);
        activity.finish();
    }
}
