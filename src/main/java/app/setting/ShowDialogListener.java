/*
 * Opens a centred confirmation dialog on the widget settings screen whose positive button runs
 * VipLaunchAction. The new dialog is stored in the activity's dialog field, and any dialog found
 * there is dismissed first, so repeated clicks replace the dialog rather than stack new ones.
 */
package app.setting;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;

import app.dialog.BaseDialog;
import app.dialog.DialogCallbacks;
import app.crypto2.StringDecoder;

import com.orange.widget.master.module.setting.WidgetSettingActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ShowDialogListener implements View.OnClickListener {
    public final WidgetSettingActivity activity;

    public ShowDialogListener(WidgetSettingActivity widgetSettingActivity) {
        this.activity = widgetSettingActivity;
    }

    @Override
    public final void onClick(View v) {
        WidgetSettingActivity widgetSettingActivity = this.activity;
        Intrinsics.checkNotNullParameter(widgetSettingActivity, StringDecoder.decode(""));
        Dialog dialog = widgetSettingActivity.dialog;
        // The field may be null before the first dialog is shown.
        if (dialog != null) {
            dialog.dismiss();
        }
        BaseDialog baseDialog = new BaseDialog(widgetSettingActivity);
        baseDialog.setDialogTitle(StringDecoder.decode(""));
        baseDialog.setDialogMessage(StringDecoder.decode(""));
        baseDialog.windowGravity = Gravity.CENTER;
        baseDialog.setPositiveButtonText(StringDecoder.decode(""));
        // The negative button is made visible explicitly, but only the positive click gets a
        // callback here.
        baseDialog.negativeVisibility = View.VISIBLE;
        baseDialog.setNegativeButtonText(StringDecoder.decode(""));
        DialogCallbacks callbacks = new DialogCallbacks();
        callbacks.onPositiveClick = new VipLaunchAction(widgetSettingActivity);
        baseDialog.callbacks = callbacks;
        // Storing the dialog lets the next click, or other code reading this field, dismiss it.
        widgetSettingActivity.dialog = baseDialog;
        baseDialog.show();
    }
}
