/*
 * Click listener that hands a tap to the wrapped activity's onBackPressed; the clicked view is
 * ignored, so one instance can serve any back control of that activity.
 */
package app.ui.base;

import android.view.View;

import com.orange.widget.master.base.BaseAppCompatActivity;

import app.crypto2.StringDecoder;
import kotlin.jvm.internal.Intrinsics;

//Navigation后退-点击事件监听
public final class AppCompatBackClickListener implements View.OnClickListener {
    public final BaseAppCompatActivity activity;

    public AppCompatBackClickListener(BaseAppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        BaseAppCompatActivity self = activity;
        // Throws before onBackPressed if the listener was built with a null activity.
        Intrinsics.checkNotNullParameter(self, StringDecoder.decode(""));
        self.onBackPressed();
    }
}
