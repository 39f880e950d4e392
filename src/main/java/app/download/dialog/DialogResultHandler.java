package app.download.dialog;

import app.download3.InstallHelper;
import com.ss.android.downloadlib.activity.TTDelegateActivity;

/** The end of the delegate screen's permission request (for the ad of the title): the screen closes. */
public class DialogResultHandler {
    public final TTDelegateActivity activity;
    public final String title;
    public Boolean granted;

    public DialogResultHandler(TTDelegateActivity activity, String title) {
        this.activity = activity;
        this.title = title;
    }

    public void grant() {
        granted = Boolean.TRUE;
        InstallHelper.finishActivitySafely(activity);
    }

    /** Refused; the denied permission only names what was refused. */
    public void cancel(String deniedPermission) {
        cancel();
    }

    public void cancel() {
        granted = Boolean.FALSE;
        InstallHelper.finishActivitySafely(activity);
    }
}
