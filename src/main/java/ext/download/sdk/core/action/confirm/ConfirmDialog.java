package ext.download.sdk.core.action.confirm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import app.download3.InstallHelper;
import app.sdk.download.lib.action.dialog.DialogAction;
import com.orange.widget.weibo.R;

/**
 * The delegate screen's confirm prompt (network, progress, storage): confirming or cancelling
 * goes to the prompt's action, and the screen closes after either.
 */
public class ConfirmDialog {
    public final Activity activity;
    public final String title;
    public final String message;
    public final String appName;
    public final boolean cancelable;
    public final DialogAction action;
    public AlertDialog dialog;

    public ConfirmDialog(Activity activity, String title, String message, String appName, boolean cancelable, DialogAction action) {
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.appName = appName;
        this.cancelable = cancelable;
        this.action = action;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(TextUtils.isEmpty(title) ? appName : title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.dl2_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (action != null) action.onConfirm();
                        InstallHelper.finishActivitySafely(activity);
                    }
                })
                .setNegativeButton(R.string.dl2_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (action != null) action.onCancel();
                        InstallHelper.finishActivitySafely(activity);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        if (action != null) action.onCancel();
                        InstallHelper.finishActivitySafely(activity);
                    }
                });
        dialog = builder.create();
        dialog.show();
    }
}
