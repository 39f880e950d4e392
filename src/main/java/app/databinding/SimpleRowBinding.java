/*
 * Holds a simple row's root ConstraintLayout, its divider view and its label text. The constructor
 * stores them, and getRoot returns the root.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class SimpleRowBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final View divider;

    @NonNull
    public final TextView labelText;

    /**
     * divider accepts any View subclass. labelText must be a TextView.
     */
    public SimpleRowBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
            @NonNull TextView labelText) {
        this.rootView = rootView;
        this.divider = divider;
        this.labelText = labelText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

}
