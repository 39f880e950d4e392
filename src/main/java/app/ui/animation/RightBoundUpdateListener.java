/*
 * Drives a loading view's animated edge: each integer frame is written to view.z.right, and the
 * view is redrawn.
 */
package app.ui.animation;

import android.animation.ValueAnimator;

import com.lanlelin.common.widget.loading.LoadingTextView;

import org.jetbrains.annotations.NotNull;

public class RightBoundUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final @NotNull LoadingTextView view;

    public RightBoundUpdateListener(@NotNull LoadingTextView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator animation) {
        // The cast needs an integer animator.
        final int rightBound = (Integer) animation.getAnimatedValue();
        view.z.right = rightBound;
        // Changing the field does not redraw anything by itself, so invalidate asks for a new draw
        // so the new bound shows on the next frame.
        view.invalidate();
    }
}
