/*
 * Click handler that opens the NewsHomeSetting screen from the stored MainActivity, using an
 * explicit Intent with no extras.
 */
package app.main.pager;

import android.content.Intent;
import android.view.View;

import com.orange.widget.master.module.main.MainActivity;
import com.orange.widget.master.module.news.home.NewsHomeSetting;

import app.crypto2.StringDecoder;

import kotlin.jvm.internal.Intrinsics;

public final class NewsSettingClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public NewsSettingClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        Intrinsics.checkNotNullParameter(mainActivity, StringDecoder.decode(""));
        // Plain startActivity is used, so MainActivity receives no result when the settings screen
        // closes.
        mainActivity.startActivity(new Intent(mainActivity, NewsHomeSetting.class));
    }
}
