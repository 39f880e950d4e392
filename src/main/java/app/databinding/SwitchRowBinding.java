/*
 * Holds a settings row with a logo, a title, a subtitle, an arrow icon and a SwitchMaterial, plus
 * an inner layout held as rootLayout. Callers toggle or read the switch through switchView, and
 * getRoot returns the outer ConstraintLayout.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.switchmaterial.SwitchMaterial;

public final class SwitchRowBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    /**
     * Taken from the container argument, so it is a separate reference from rootView.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final ImageView arrowIcon;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final SwitchMaterial switchView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ImageView logo;

    /**
     * Positional arguments: arrowIcon is second and logo last, both ImageView. Swapping them
     * compiles but exchanges the two icons. container is fifth and becomes rootLayout.
     */
    public SwitchRowBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView arrowIcon,
            @NonNull TextView subtitleText, @NonNull SwitchMaterial switchView,
            @NonNull ConstraintLayout container, @NonNull TextView titleText, @NonNull ImageView logo) {
        this.rootView = rootView;
        this.rootLayout = container;
        this.arrowIcon = arrowIcon;
        this.subtitleText = subtitleText;
        this.switchView = switchView;
        this.titleText = titleText;
        this.logo = logo;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

}
