/*
 * Holds direct references to the views of a panel with a title, a subtitle, a content frame and a
 * button bar containing positive and negative TextButton views. The constructor only stores the
 * references it receives. getRoot returns the outer ConstraintLayout so the panel can be attached
 * to a parent or shown.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanlelin.common.widget.button.TextButton;

public final class ButtonPanelBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final LinearLayout buttonBar;

    @NonNull
    public final FrameLayout contentFrame;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextButton positiveButton;

    @NonNull
    public final TextButton negativeButton;

    public ButtonPanelBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextButton positiveButton, @NonNull TextButton negativeButton,
            @NonNull LinearLayout buttonBar, @NonNull FrameLayout contentFrame,
            @NonNull TextView titleText, @NonNull TextView subtitleText) {
        this.rootView = rootView;
        this.buttonBar = buttonBar;
        this.contentFrame = contentFrame;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
    }

    @Override
    @NonNull
    public View getRoot() {
        // The ViewBinding contract asks for the outermost view of the bound layout, which is the
        // ConstraintLayout passed first to the constructor.
        return rootView;
    }

}
