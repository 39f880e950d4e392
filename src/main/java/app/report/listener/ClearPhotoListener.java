/*
 * Clears the report screen's chosen photo when its view is clicked, then asks the activity to
 * redraw the photo area.
 */
package app.report.listener;

import android.view.View;

import app.crypto2.StringDecoder;

import com.orange.widget.master.module.report.ReportActivity;
import kotlin.jvm.internal.Intrinsics;

public final class ClearPhotoListener implements View.OnClickListener {
    public final ReportActivity activity;

    public ClearPhotoListener(ReportActivity reportActivity) {
        this.activity = reportActivity;
    }

    @Override
    public final void onClick(View v) {
        ReportActivity reportActivity = this.activity;
        Intrinsics.checkNotNullParameter(reportActivity, StringDecoder.decode(""));
        // Once this is null, ReportMailListener no longer attaches a photo, because it only adds a
        // file when selectedPhoto is set.
        reportActivity.selectedPhoto = null;
        reportActivity.refreshPhotoView();
    }
}
