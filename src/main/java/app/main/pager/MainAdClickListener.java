/*
 * Click handler on the main screen. When at least one widget id is found, it restarts widget
 * updates; otherwise it only shows a toast.
 */
package app.main.pager;

import android.view.View;

import com.orange.widget.master.MainApplication;
import com.orange.widget.master.module.main.MainActivity;

import app.common.ViewUtils;
import app.crypto2.StringDecoder;
import app.ui.dialog.AppWidgetUpdater;
import app.widget.catalog.WidgetCatalog;

import kotlin.jvm.internal.Intrinsics;

public final class MainAdClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MainAdClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        Intrinsics.checkNotNullParameter(mainActivity, StringDecoder.decode(""));
        // An empty id list from filterIdsByType with type -1 means there is nothing to update. The
        // handler then toasts and returns without calling AppWidgetUpdater.
        if (WidgetCatalog.INSTANCE.filterIdsByType(MainApplication.getContext(), -1).isEmpty()) {
            ViewUtils.showToast(mainActivity, StringDecoder.decode(""));
            return;
        }
        AppWidgetUpdater.INSTANCE.restartWidgetUpdates(MainApplication.getContext());
        // This point is reached only after restartWidgetUpdates has been called. It shows a
        // separate decoded message from the one in the empty case.
        ViewUtils.showToast(mainActivity, StringDecoder.decode(""));
    }
}
