package app.util3;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/** Lets a small view take the touches of the larger area around it. */
public final class ExpandedTouchDelegate extends TouchDelegate {

    public ExpandedTouchDelegate(Rect bounds, View delegateView) {
        super(bounds, delegateView);
    }
}
