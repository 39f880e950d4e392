/*
 * View binding for a layout with a ConstraintLayout root. It keeps the root, a FrameLayout
 * container and a GridLayout of buttons, and getRoot returns that root. This class has no inflate
 * or bind method, so the caller must find the views and pass them in.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityExpressBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final FrameLayout frameContainer;
    @NonNull public final GridLayout gridButtons;

    // textView and scrollView are bound by the layout but not kept as fields
    public ActivityExpressBinding(@NonNull ConstraintLayout constraintLayout, @NonNull FrameLayout frameLayout, @NonNull TextView textView, @NonNull GridLayout gridLayout, @NonNull ScrollView scrollView) {
        this.rootView = constraintLayout;
        this.frameContainer = frameLayout;
        this.gridButtons = gridLayout;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public View getRoot() {
        // The returned view is the ConstraintLayout passed first to the constructor.
        return this.rootView;
    }
}
