/*
 * Gives typed access to a scrolling form whose ScrollView root holds a MaterialEditText input, a
 * FlexboxLayout of tags, and four Slider views in a ConstraintLayout. Callers read and set the
 * input and each slider through the fields, and getRoot returns the ScrollView so the whole form
 * scrolls as one unit.
 */
package app.databinding;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.slider.Slider;
import com.rengwuxian.materialedittext.MaterialEditText;

public final class SliderFormBinding implements ViewBinding {
    @NonNull
    public final ScrollView rootView;

    @NonNull
    public final MaterialEditText inputField;

    @NonNull
    public final Slider sliderFour;

    @NonNull
    public final Slider sliderOne;

    @NonNull
    public final Slider sliderThree;

    @NonNull
    public final Slider sliderTwo;

    @NonNull
    public final ConstraintLayout sliderContainer;

    @NonNull
    public final FlexboxLayout tagLayout;

    /**
     * The slider arguments arrive in the order four, one, three, two. Since all are Slider,
     * passing them in numeric order still compiles but binds each field to the wrong slider.
     * tagLayout is third and sliderContainer fourth.
     */
    public SliderFormBinding(@NonNull ScrollView rootView, @NonNull MaterialEditText inputField,
            @NonNull FlexboxLayout tagLayout, @NonNull ConstraintLayout sliderContainer,
            @NonNull Slider sliderFour, @NonNull Slider sliderOne, @NonNull Slider sliderThree,
            @NonNull Slider sliderTwo, @NonNull TextView textFive, @NonNull TextView textFour,
            @NonNull TextView textOne, @NonNull TextView textThree, @NonNull TextView textTwo) {
        this.rootView = rootView;
        this.inputField = inputField;
        this.sliderFour = sliderFour;
        this.sliderOne = sliderOne;
        this.sliderThree = sliderThree;
        this.sliderTwo = sliderTwo;
        this.sliderContainer = sliderContainer;
        this.tagLayout = tagLayout;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the ScrollView, which is the outermost view of the form.
        return rootView;
    }

}
