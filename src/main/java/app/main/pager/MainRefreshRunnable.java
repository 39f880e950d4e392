/*
 * Runnable that rebuilds MainActivity's views by calling its initViews(). Posting it lets the
 * rebuild run later on whatever executes the runnable.
 */
package app.main.pager;

import com.orange.widget.master.module.main.MainActivity;

import app.crypto2.StringDecoder;

import kotlin.jvm.internal.Intrinsics;

public final class MainRefreshRunnable implements Runnable {
    public final MainActivity activity;

    public MainRefreshRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        Intrinsics.checkNotNullParameter(mainActivity, StringDecoder.decode(""));
        mainActivity.initViews();
    }
}
