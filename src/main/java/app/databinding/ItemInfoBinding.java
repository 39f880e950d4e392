/*
 * Exposes an information row with a title, a subtitle, and start and end icons on a
 * ConstraintLayout root. The constructor stores the references, and getRoot returns that root.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ItemInfoBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final ImageView iconEnd;

    @NonNull
    public final ImageView iconStart;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView titleText;

    /**
     * Positional arguments: subtitleText comes second and titleText sixth. Both are TextView, so
     * swapping them compiles but exchanges title and subtitle.
     */
    public ItemInfoBinding(@NonNull ConstraintLayout rootView, @NonNull TextView subtitleText,
            @NonNull ImageView logo, @NonNull ImageView iconStart,
            @NonNull TextView themeStatusDesc, @NonNull TextView titleText, @NonNull ImageView iconEnd) {
        this.rootView = rootView;
        // rootLayout is assigned rootView itself, so both fields always refer to the same
        // ConstraintLayout, and a change through one is visible through the other.
        this.rootLayout = rootView;
        this.iconEnd = iconEnd;
        this.iconStart = iconStart;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

}
