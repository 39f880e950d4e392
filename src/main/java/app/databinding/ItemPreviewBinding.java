/*
 * Holds a preview row's title, detail text, and left, right and action icons, plus an inner layout
 * held as rootLayout. All fields are set once in the constructor, and getRoot returns the outer
 * ConstraintLayout.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ItemPreviewBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final ImageView actionIcon;

    @NonNull
    public final TextView detailText;

    @NonNull
    public final ImageView leftIcon;

    @NonNull
    public final ImageView rightIcon;

    @NonNull
    public final TextView titleText;

    /**
     * Three ImageView parameters share a type, so their positions (action, left, then the last as
     * right) must be kept. container is fifth and becomes rootLayout.
     */
    public ItemPreviewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView actionIcon,
            @NonNull ImageView leftIcon, @NonNull TextView detailText,
            @NonNull ConstraintLayout container, @NonNull TextView titleText, @NonNull ImageView logo) {
        this.rootView = rootView;
        this.rootLayout = container;
        this.actionIcon = actionIcon;
        this.detailText = detailText;
        this.leftIcon = leftIcon;
        // rightIcon is filled from the last argument, named logo. Callers must pass the right-hand
        // icon in that final slot.
        this.rightIcon = logo;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

}
