/*
 * Defers display-cutout setup for a window until its decor view is attached, because root window
 * insets are only available then. It removes itself on the first attach, so the setup runs once.
 */
package app.ui;

import android.view.View;
import android.view.Window;

public final class DecorViewAttachListener implements View.OnAttachStateChangeListener {
    public final Window window;

    public DecorViewAttachListener(Window window) {
        this.window = window;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        view.removeOnAttachStateChangeListener(this);
        StatusBarUtils.applyCutoutMode(window, view);
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
    }
}
