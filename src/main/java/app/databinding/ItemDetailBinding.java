/*
 * Holds the views of a detail row: a logo, a badge icon, a secondary icon, title text and detail
 * text, plus an inner layout held as rootLayout. The constructor stores the references, and
 * getRoot returns the outer ConstraintLayout for attaching the row.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ItemDetailBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    /**
     * Comes from the container argument, which is separate from rootView unless the caller passes
     * one view for both.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final ImageView badgeIcon;

    @NonNull
    public final ImageView secondaryIcon;

    @NonNull
    public final TextView detailText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ImageView logo;

    /**
     * Arguments are positional. badgeIcon, secondaryIcon and logo are all ImageView, so swapping
     * any two compiles but binds the wrong view. container is fifth and becomes rootLayout.
     */
    public ItemDetailBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView badgeIcon,
            @NonNull ImageView secondaryIcon, @NonNull TextView detailText,
            @NonNull ConstraintLayout container, @NonNull TextView titleText, @NonNull ImageView logo) {
        this.rootView = rootView;
        this.rootLayout = container;
        this.badgeIcon = badgeIcon;
        this.secondaryIcon = secondaryIcon;
        this.detailText = detailText;
        this.titleText = titleText;
        this.logo = logo;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

}
