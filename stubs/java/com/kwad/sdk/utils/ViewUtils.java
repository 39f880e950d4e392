// Stand-in for the KS ad SDK's view helper: whether at least a given percent of a view is on screen.
package com.kwad.sdk.utils;

import android.graphics.Rect;
import android.view.View;

public class ViewUtils {
    public static boolean isVisible(View view, int minPercent, boolean checkFocus) {
        if (view == null || !view.isShown() || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        Rect rect = new Rect();
        if (!view.getGlobalVisibleRect(rect)) {
            return false;
        }
        if (checkFocus && !view.hasWindowFocus()) {
            return false;
        }
        long visible = (long) rect.width() * rect.height();
        long total = (long) view.getWidth() * view.getHeight();
        return visible * 100 >= total * minPercent;
    }
}
