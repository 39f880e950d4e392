/*
 * Holds a FrameLayout root, a LinearLayout container, and an icon and label inside it. Callers set
 * the image and text directly through these fields, and getRoot returns the FrameLayout.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ImageCardBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView label;

    /**
     * The order is icon, label, container, which differs from the field order. Passing views in
     * the wrong slot compiles only where the types match, so icon and container cannot be swapped
     * unnoticed.
     */
    public ImageCardBinding(@NonNull FrameLayout rootView, @NonNull ImageView icon,
            @NonNull TextView label, @NonNull LinearLayout container) {
        this.rootView = rootView;
        this.container = container;
        this.icon = icon;
        this.label = label;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

}
