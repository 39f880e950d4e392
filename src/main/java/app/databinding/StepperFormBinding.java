/*
 * Holds a row that combines a Slider and a StepperView with title and value texts and an icon,
 * plus an inner layout held as rootLayout. The constructor stores them, and getRoot returns the
 * outer ConstraintLayout.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanlelin.common.widget.stepper.StepperView;
import com.google.android.material.slider.Slider;

public final class StepperFormBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final Slider slider;

    @NonNull
    public final StepperView stepper;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView valueText;

    @NonNull
    public final ImageView iconView;

    /**
     * container is fifth and becomes rootLayout, distinct from rootView unless the same view is
     * passed. titleText is fourth and valueText sixth; both are TextView, so their slots must be
     * kept.
     */
    public StepperFormBinding(@NonNull ConstraintLayout rootView, @NonNull Slider slider,
            @NonNull StepperView stepper, @NonNull TextView titleText,
            @NonNull ConstraintLayout container, @NonNull TextView valueText, @NonNull ImageView logo) {
        this.rootView = rootView;
        this.rootLayout = container;
        this.slider = slider;
        this.stepper = stepper;
        this.titleText = titleText;
        this.valueText = valueText;
        // The field named iconView is filled from the last argument, named logo.
        this.iconView = logo;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

}
