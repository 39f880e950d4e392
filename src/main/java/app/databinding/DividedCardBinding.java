/*
 * Bundles a card's root ConstraintLayout with its divider view and inner content layout. The
 * constructor stores the three references, and getRoot returns the outer root.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class DividedCardBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final View divider;

    @NonNull
    public final ConstraintLayout content;

    /**
     * divider is typed as a plain View, so any view subclass is accepted. content and rootView are
     * separate parameters.
     */
    public DividedCardBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
            @NonNull ConstraintLayout content) {
        this.rootView = rootView;
        this.divider = divider;
        this.content = content;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

}
