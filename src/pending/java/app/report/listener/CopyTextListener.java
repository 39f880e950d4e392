package app.report.listener;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import app.crypto2.StringDecoder;

import com.orange.widget.master.module.report.ReportActivity;

public final class CopyTextListener implements View.OnClickListener {
    public final ReportActivity activity;

    public CopyTextListener(ReportActivity reportActivity) {
        this.activity = reportActivity;
    }

    @Override
    public final void onClick(View v) {
        Activity activity = this.activity;
        g.o.c.h_2.e(activity, StringDecoder.decode(""));
        String label = StringDecoder.decode("");
        try {
            Object systemService = activity.getSystemService(StringDecoder.decode(""));
            if (systemService != null) {
                ClipboardManager clipboardManager = (ClipboardManager) systemService;
                clipboardManager.setPrimaryClip(ClipData.newPlainText(null, label));
                Toast.makeText(activity, g.o.c.h_2.k(StringDecoder.decode(""), label), 0).show();
                return;
            }
            throw new NullPointerException(StringDecoder.decode(""));
        } catch (Exception e2) {
            m.a.a.d.c(e2);
        }
    }
}
