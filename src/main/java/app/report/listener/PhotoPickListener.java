/*
 * Opens the shared photo picker from the report screen when clicked, passing the activity along
 * with the fixed arguments 1 and 1088.
 */
package app.report.listener;

import android.view.View;

import app.crypto2.StringDecoder;
import app.photo.picker.PhotoPicker;

import com.orange.widget.master.module.report.ReportActivity;
import kotlin.jvm.internal.Intrinsics;

public final class PhotoPickListener implements View.OnClickListener {
    public final ReportActivity activity;

    public PhotoPickListener(ReportActivity reportActivity) {
        this.activity = reportActivity;
    }

    @Override
    public final void onClick(View v) {
        ReportActivity reportActivity = this.activity;
        Intrinsics.checkNotNullParameter(reportActivity, StringDecoder.decode(""));
        // This call only starts the picker from the activity; the picked photo is not handled in
        // this listener.
        PhotoPicker.INSTANCE.startPicker(reportActivity, null, 1, 1088);
    }
}
