/*
 * Gives typed access to a row that pairs an icon, title, description and arrow with four CheckBox
 * views, so callers can read or set each box without looking views up. All references are fixed at
 * construction, and getRoot exposes the outer ConstraintLayout.
 */
package app.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class CheckBoxGroupBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView arrowIcon;

    @NonNull
    public final TextView descriptionText;

    @NonNull
    public final CheckBox checkFour;

    @NonNull
    public final CheckBox checkOne;

    @NonNull
    public final CheckBox checkThree;

    @NonNull
    public final CheckBox checkTwo;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final TextView titleText;

    /**
     * Positional arguments: the boxes come first, in the order one, two, three, four. They differ
     * from the field declaration order, so a caller must follow this signature rather than the
     * fields. Swapping two CheckBox arguments still compiles but binds the wrong box.
     */
    public CheckBoxGroupBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox checkOne,
            @NonNull CheckBox checkTwo, @NonNull CheckBox checkThree, @NonNull CheckBox checkFour,
            @NonNull LinearLayout checkboxContainer, @NonNull ImageView iconView,
            @NonNull TextView titleText, @NonNull ConstraintLayout checkRow,
            @NonNull TextView descriptionText, @NonNull ImageView arrowIcon) {
        this.rootView = rootView;
        this.arrowIcon = arrowIcon;
        this.descriptionText = descriptionText;
        this.checkFour = checkFour;
        this.checkOne = checkOne;
        this.checkThree = checkThree;
        this.checkTwo = checkTwo;
        this.iconView = iconView;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the ConstraintLayout given as the first constructor argument.
        return rootView;
    }

}
