/*
 * Pairs a root ImageView with a second ImageView reference named firstImage for direct access.
 * getRoot returns the root so it can be attached to a parent.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DualImageBinding implements ViewBinding {
    @NonNull
    public final ImageView rootView;

    @NonNull
    public final ImageView firstImage;

    public DualImageBinding(@NonNull ImageView rootView, @NonNull ImageView firstImage) {
        this.rootView = rootView;
        this.firstImage = firstImage;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

}
