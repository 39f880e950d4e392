package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Gives typed access to a card item with a title, subtitle, leading and trailing icons, and an
 * inner layout held as rootLayout. Everything is set once in the constructor, and getRoot returns
 * the outer ConstraintLayout.
 */
public final class ItemCardBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    /**
     * Filled from the constructor's container argument and not from rootView.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final ImageView leadingIcon;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ImageView trailingIcon;

    /**
     * Positional arguments: the second is stored as leadingIcon, the fifth (container) as
     * rootLayout, and the last as trailingIcon. Three ImageView parameters share a type, so a
     * misordered call compiles and binds the wrong icon.
     */
    public ItemCardBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView leadingIcon,
            @NonNull ImageView logo, @NonNull TextView subtitleText,
            @NonNull ConstraintLayout container, @NonNull TextView titleText,
            @NonNull ImageView trailingIcon) {
        this.rootView = rootView;
        this.rootLayout = container;
        this.leadingIcon = leadingIcon;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
        this.trailingIcon = trailingIcon;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

}
