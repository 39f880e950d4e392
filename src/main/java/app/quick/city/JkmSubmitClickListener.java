/*
 * Click handler that runs the JkmActivity search only when its txtKey search field holds text.
 */
package app.quick.city;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import app.ui.binding.ScreenBinding;

import com.orange.widget.master.module.quick.jkm.JkmActivity;

public final class JkmSubmitClickListener implements View.OnClickListener {
    public final JkmActivity activity;

    @Override
    public final void onClick(View view) {
        JkmActivity activity = this.activity;
        int companion = JkmActivity.REQUEST_CODE;
        ViewBinding binding = activity.viewBinding;
        // An empty field skips the search, so no search runs with a blank key.
        if (String.valueOf(((ScreenBinding) binding).txtKey.getText()).length() > 0) {
            activity.search();
        }
    }

    public JkmSubmitClickListener(JkmActivity activity) {
        this.activity = activity;
    }
}
