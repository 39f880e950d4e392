/*
 * Toggles file logging from the report screen, choosing the new state by whether the form's name
 * label contains a decoded marker. The result is saved in the key-value store and mirrored in
 * LogConfig.enabled, and turning logging off also starts a task that clears log files. A toast
 * reports the change, and the agreement link is then set up again.
 */
package app.report.listener;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import app.common.ViewUtils;
import app.storage.MmkvStore;
import app.download3.CoroutineUtils;
import app.crypto2.StringDecoder;
import app.ui.binding.FormBinding;
import app.log.file.ClearLogFilesTask;
import app.log.file.LogConfig;

import com.orange.widget.master.MainApplication;
import com.orange.widget.master.module.report.ReportActivity;

import kotlinx.coroutines.GlobalScope;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ReportSubmitListener implements View.OnClickListener {
    public final ReportActivity activity;

    public ReportSubmitListener(ReportActivity reportActivity) {
        this.activity = reportActivity;
    }

    @Override
    public final void onClick(View v) {
        ReportActivity reportActivity = this.activity;
        Intrinsics.checkNotNullParameter(reportActivity, StringDecoder.decode(""));
        ViewBinding viewBinding = reportActivity.viewBinding;
        Intrinsics.checkNotNull(viewBinding);
        CharSequence label = ((FormBinding) viewBinding).nameLabel.getText();
        Intrinsics.checkNotNullExpressionValue(label, StringDecoder.decode(""));
        // Logging is enabled only when the marker is absent from the label, and the match is
        // case-sensitive.
        boolean enabled = !StringsKt.contains(label, StringDecoder.decode(""), false);
        MmkvStore.INSTANCE.putBoolean(StringDecoder.decode(""), enabled);
        // Updating the static flag applies the change at once, without rereading the store.
        LogConfig.enabled = enabled;
        if (!enabled) {
            ClearLogFilesTask clearLogFilesTask = new ClearLogFilesTask(MainApplication.getInstance(), null);
            // GlobalScope keeps the clearing task independent of this activity, so it continues if
            // the screen closes.
            CoroutineUtils.launch(GlobalScope.INSTANCE, null, null, clearLogFilesTask, 3, null);
        }
        ViewBinding viewBinding2 = reportActivity.viewBinding;
        Intrinsics.checkNotNull(viewBinding2);
        CharSequence label2 = ((FormBinding) viewBinding2).nameLabel.getText();
        Intrinsics.checkNotNullExpressionValue(label2, StringDecoder.decode(""));
        // The label is read again with the same test, and nothing above changes it, so the toast
        // matches the state just chosen.
        ViewUtils.showToast(reportActivity, StringDecoder.decode(StringsKt.contains(label2, StringDecoder.decode(""), false) ? "" : ""));
        reportActivity.setupAgreementLink();
    }
}
