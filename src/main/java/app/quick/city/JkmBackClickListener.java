/*
 * Click handler that forwards every click to onBackPressed of the JkmActivity it was built with,
 * so the clicked view acts as a back button.
 */
package app.quick.city;

import android.view.View;

import androidx.activity.ComponentActivity;

import com.orange.widget.master.module.quick.jkm.JkmActivity;

public final class JkmBackClickListener implements View.OnClickListener {
    public final JkmActivity activity;

    @Override
    public final void onClick(View view) {
        ComponentActivity activity = this.activity;
        int companion = JkmActivity.REQUEST_CODE;
        activity.onBackPressed();
    }

    public JkmBackClickListener(JkmActivity activity) {
        this.activity = activity;
    }
}
