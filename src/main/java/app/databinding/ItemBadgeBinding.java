/*
 * Keeps references to a list item built on a ConstraintLayout: a logo, a title, detail text, and
 * start and end icons. The constructor stores them once, and getRoot returns the outer root for
 * the adapter or parent to attach.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ItemBadgeBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    /**
     * Taken from the constructor's container argument, so it is the same view as rootView only if
     * the caller passes the same instance twice.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final ImageView endIcon;

    @NonNull
    public final TextView detailText;

    @NonNull
    public final ImageView startIcon;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ImageView logo;

    /**
     * The third argument, statusIcon, is stored as startIcon, and the fifth, container, is stored
     * as rootLayout. Keep these positions when calling, since endIcon and statusIcon share a type.
     */
    public ItemBadgeBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView endIcon,
            @NonNull ImageView statusIcon, @NonNull TextView detailText,
            @NonNull ConstraintLayout container, @NonNull TextView titleText, @NonNull ImageView logo) {
        this.rootView = rootView;
        this.rootLayout = container;
        this.endIcon = endIcon;
        this.detailText = detailText;
        this.startIcon = statusIcon;
        this.titleText = titleText;
        this.logo = logo;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

}
