/*
 * Search-button handler that starts a city search only when the key text field holds at least one
 * character.
 */
package app.weather.city.listener;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import app.ui.binding.ScreenBinding;

import com.orange.widget.master.module.weather.WeatherCityActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SearchClickListener implements View.OnClickListener {
    public final WeatherCityActivity activity;

    public SearchClickListener(WeatherCityActivity cityActivity) {
        this.activity = cityActivity;
    }

    @Override
    final public void onClick(View view) {
        ViewBinding viewBinding = activity.viewBinding;
        // Throws if the activity's binding is not yet set, so this must only fire after the view
        // is bound.
        Intrinsics.checkNotNull(viewBinding);
        // Whitespace counts as input, so a field holding only spaces still runs the search.
        if (String.valueOf(((ScreenBinding) viewBinding).txtKey.getText()).length() > 0) {
            activity.search();
        }
    }
}
