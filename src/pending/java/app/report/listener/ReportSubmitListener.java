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

import h.a.x0;

public final class ReportSubmitListener implements View.OnClickListener {
    public final ReportActivity activity;

    public ReportSubmitListener(ReportActivity reportActivity) {
        this.activity = reportActivity;
    }

    @Override
    public final void onClick(View v) {
        ReportActivity reportActivity = this.activity;
        g.o.c.h_2.e(reportActivity, StringDecoder.decode(""));
        ViewBinding viewBinding = reportActivity.viewBinding;
        g.o.c.h_2.c(viewBinding);
        CharSequence label = ((FormBinding) viewBinding).nameLabel.getText();
        g.o.c.h_2.d(label, StringDecoder.decode(""));
        boolean enabled = !g.u.f_2.b(label, StringDecoder.decode(""), false, 2);
        MmkvStore.INSTANCE.putBoolean(StringDecoder.decode(""), enabled);
        LogConfig.enabled = enabled;
        if (!enabled) {
            ClearLogFilesTask clearLogFilesTask = new ClearLogFilesTask(MainApplication.getInstance(), null);
            CoroutineUtils.launch(x0.a, null, null, clearLogFilesTask, 3, null);
        }
        ViewBinding viewBinding2 = reportActivity.viewBinding;
        g.o.c.h_2.c(viewBinding2);
        CharSequence label2 = ((FormBinding) viewBinding2).nameLabel.getText();
        g.o.c.h_2.d(label2, StringDecoder.decode(""));
        ViewUtils.showToast(reportActivity, StringDecoder.decode(g.u.f_2.b(label2, StringDecoder.decode(""), false, 2) ? "" : ""));
        reportActivity.setupAgreementLink();
    }
}
