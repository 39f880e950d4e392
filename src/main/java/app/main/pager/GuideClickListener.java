/*
 * Click handler that opens GuideActivity from the stored MainActivity, using an explicit Intent
 * with no extras.
 */
package app.main.pager;

import android.content.Intent;
import android.view.View;

import com.orange.widget.master.activity.GuideActivity;
import com.orange.widget.master.module.main.MainActivity;

import app.crypto2.StringDecoder;

import kotlin.jvm.internal.Intrinsics;

public final class GuideClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public GuideClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        Intrinsics.checkNotNullParameter(mainActivity, StringDecoder.decode(""));
        // MainActivity is both the Intent's context and the caller. A new GuideActivity is started
        // on every click.
        mainActivity.startActivity(new Intent(mainActivity, GuideActivity.class));
    }
}
