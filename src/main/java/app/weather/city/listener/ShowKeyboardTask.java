/*
 * Focuses the city search field and forces the soft keyboard open on it, using the input method
 * service from the application context.
 */
package app.weather.city.listener;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.viewbinding.ViewBinding;

import app.common.TextCodec;
import app.ui.binding.ScreenBinding;

import com.orange.widget.master.module.weather.WeatherCityActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ShowKeyboardTask implements Runnable {
    public final WeatherCityActivity activity;

    public ShowKeyboardTask(WeatherCityActivity cityActivity) {
        this.activity = cityActivity;
    }

    @Override
    public final void run() {
        ViewBinding viewBinding = activity.viewBinding;
        Intrinsics.checkNotNull(viewBinding);
        View search = ((ScreenBinding) viewBinding).txtKey;
        // Both focus flags are set first because requestFocus does nothing on a view that cannot
        // take focus, and showSoftInput needs the focused view.
        search.setFocusable(true);
        search.setFocusableInTouchMode(true);
        search.requestFocus();
        Object systemService = search.getContext().getApplicationContext().getSystemService(TextCodec.decode(""));
        // A missing service raises an explicit exception instead of skipping the keyboard.
        if (systemService == null) {
            throw new NullPointerException(TextCodec.decode(""));
        } else {
            ((InputMethodManager) systemService).showSoftInput(search, InputMethodManager.SHOW_FORCED);
        }
    }
}
