/*
 * Holds a summary row made of an icon, a title and a value text, plus an inner layout held as
 * rootLayout. The constructor stores them, and getRoot returns the outer ConstraintLayout.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ItemSummaryBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView valueText;

    /**
     * iconView is taken from the final argument, not the second. container is fourth and becomes
     * rootLayout. titleText and valueText are both TextView, so their slots must not be swapped.
     */
    public ItemSummaryBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView logo,
            @NonNull TextView titleText, @NonNull ConstraintLayout container,
            @NonNull TextView valueText, @NonNull ImageView iconView) {
        this.rootView = rootView;
        this.rootLayout = container;
        this.iconView = iconView;
        this.titleText = titleText;
        this.valueText = valueText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

}
