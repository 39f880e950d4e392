/*
 * Applies each frame of an integer animation to the loading view, giving the value to setAlpha on
 * view.y, with the same body as AlphaFadeListener.
 */
package app.ui.animation;

import android.animation.ValueAnimator;

import com.lanlelin.common.widget.loading.LoadingTextView;

import org.jetbrains.annotations.NotNull;

public class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final @NotNull LoadingTextView view;

    public AlphaUpdateListener(@NotNull LoadingTextView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator animation) {
        // The cast needs an animator that yields Integer values; float values would throw a
        // ClassCastException.
        final int alpha = (Integer) animation.getAnimatedValue();
        view.y.setAlpha(alpha);
    }
}
