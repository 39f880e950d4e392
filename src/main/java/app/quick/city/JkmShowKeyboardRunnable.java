/*
 * Runnable that moves focus to the txtKey search field of a JkmActivity and asks the input method
 * service to show the soft keyboard for it.
 */
package app.quick.city;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.viewbinding.ViewBinding;

import app.common.TextCodec;
import app.ui.binding.ScreenBinding;

import com.orange.widget.master.module.quick.jkm.JkmActivity;

public final class JkmShowKeyboardRunnable implements Runnable {
    public final JkmActivity activity;

    @Override
    public final void run() {
        ViewBinding binding = activity.viewBinding;
        View search = ((ScreenBinding) binding).txtKey;
        // The field is made focusable and takes focus before showSoftInput, because the input
        // method only opens for the view that currently has focus.
        search.setFocusable(true);
        search.setFocusableInTouchMode(true);
        search.requestFocus();
        Object systemService = search.getContext().getApplicationContext()
                .getSystemService(TextCodec.decode(""));
        InputMethodManager imm = (InputMethodManager) systemService;
        imm.showSoftInput(search, InputMethodManager.SHOW_FORCED);
    }

    public JkmShowKeyboardRunnable(JkmActivity activity) {
        this.activity = activity;
    }
}
