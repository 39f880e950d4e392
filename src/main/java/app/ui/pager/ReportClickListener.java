/*
 * Click listener that opens ReportActivity from the wrapped fragment, building an explicit intent
 * with the fragment's context and launching it through the fragment's startActivity.
 */
package app.ui.pager;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.orange.widget.master.module.report.ReportActivity;

import app.crypto2.StringDecoder;
import kotlin.jvm.internal.Intrinsics;

//报告内容-点击事件监听
public final class ReportClickListener implements View.OnClickListener {
    public final ButtonFragment fragment;

    public ReportClickListener(ButtonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        ButtonFragment self = fragment;
        Intrinsics.checkNotNullParameter(self, StringDecoder.decode(""));

        Context context = self.getContext();
        // The intent carries no extras, so the report screen gets nothing from the tapped view.
        Intent intent = new Intent();
        //点击进入报告页面
        intent.setClass(context, ReportActivity.class);
        self.startActivity(intent);
    }
}
