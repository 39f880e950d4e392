/*
 * Click handler that starts ReportActivity from the QuickLaunchActivity it holds.
 */
package app.quick.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.orange.widget.master.module.quick.QuickLaunchActivity;
import com.orange.widget.master.module.report.ReportActivity;

public final class ReportClickListener implements View.OnClickListener {
    public final QuickLaunchActivity activity;

    @Override
    public final void onClick(View it) {
        Activity activity = this.activity;
        Context context = it.getContext();
        // The intent is built with the clicked view's context but launched by the stored activity,
        // so the new screen starts from that activity's task.
        activity.startActivity(new Intent(context, ReportActivity.class));
    }

    public ReportClickListener(QuickLaunchActivity activity) {
        this.activity = activity;
    }
}
