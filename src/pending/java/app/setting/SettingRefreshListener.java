package app.setting;

import android.view.View;

import app.crypto2.StringDecoder;

import com.orange.widget.master.module.setting.WidgetSettingActivity;

public final class SettingRefreshListener implements View.OnClickListener {
    public final WidgetSettingActivity activity;

    public SettingRefreshListener(WidgetSettingActivity widgetSettingActivity) {
        this.activity = widgetSettingActivity;
    }

    @Override
    public final void onClick(View v) {
        WidgetSettingActivity widgetSettingActivity = this.activity;
        g.o.c.h_2.e(widgetSettingActivity, StringDecoder.decode(""));
        widgetSettingActivity.refreshData();
    }
}
