/*
 * Reloads the widget settings screen's data when clicked by calling the activity's refreshData.
 */
package app.setting;

import android.view.View;

import app.crypto2.StringDecoder;

import com.orange.widget.master.module.setting.WidgetSettingActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SettingRefreshListener implements View.OnClickListener {
    public final WidgetSettingActivity activity;

    public SettingRefreshListener(WidgetSettingActivity widgetSettingActivity) {
        this.activity = widgetSettingActivity;
    }

    @Override
    public final void onClick(View v) {
        WidgetSettingActivity widgetSettingActivity = this.activity;
        // The clicked view is not used; only the captured activity is checked and then told to
        // refresh.
        Intrinsics.checkNotNullParameter(widgetSettingActivity, StringDecoder.decode(""));
        widgetSettingActivity.refreshData();
    }
}
