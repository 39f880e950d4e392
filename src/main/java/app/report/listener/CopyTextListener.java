/*
 * Copies a fixed decoded string to the system clipboard on click and confirms with a short toast
 * that joins a decoded prefix to the same string. Any failure is caught and logged, so it never
 * reaches the click handler.
 */
package app.report.listener;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import app.crypto2.StringDecoder;

import com.orange.widget.master.module.report.ReportActivity;
import kotlin.jvm.internal.Intrinsics;
import timber.log.Timber;

public final class CopyTextListener implements View.OnClickListener {
    public final ReportActivity activity;

    public CopyTextListener(ReportActivity reportActivity) {
        this.activity = reportActivity;
    }

    @Override
    public final void onClick(View v) {
        Activity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, StringDecoder.decode(""));
        String label = StringDecoder.decode("");
        try {
            Object systemService = activity.getSystemService(StringDecoder.decode(""));
            // A missing clipboard service falls through to an explicit NullPointerException, which
            // the catch below logs, so no toast appears in that case.
            if (systemService != null) {
                ClipboardManager clipboardManager = (ClipboardManager) systemService;
                // The clip label is null, so only the copied text is set.
                clipboardManager.setPrimaryClip(ClipData.newPlainText(null, label));
                Toast.makeText(activity, Intrinsics.stringPlus(StringDecoder.decode(""), label), Toast.LENGTH_SHORT).show();
                return;
            }
            throw new NullPointerException(StringDecoder.decode(""));
        } catch (Exception e) {
            Timber.e(e);
        }
    }
}
