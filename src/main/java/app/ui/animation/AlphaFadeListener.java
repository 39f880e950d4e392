/*
 * Applies each frame of an integer animation to the loading view by passing the value to setAlpha
 * on view.y.
 */
package app.ui.animation;

import android.animation.ValueAnimator;

import com.lanlelin.common.widget.loading.LoadingTextView;

import org.jetbrains.annotations.NotNull;

public class AlphaFadeListener implements ValueAnimator.AnimatorUpdateListener {

    public final @NotNull LoadingTextView view;

    public AlphaFadeListener(@NotNull LoadingTextView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator animation) {
        // The animator must produce Integer values, as an int animator does; any other type fails
        // this cast.
        final int alpha = (Integer) animation.getAnimatedValue();
        view.y.setAlpha(alpha);
    }
}
