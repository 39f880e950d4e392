// Stand-in for the lanlelin common-widget library's loading text (not served): a plain TextView, no
// dot animation of its own. It keeps the paint (y) and bounds (z) that the library's own animator
// listeners (app.ui.animation) set; nothing here starts those animators.
package com.lanlelin.common.widget.loading;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class LoadingTextView extends TextView {

    public final Paint y = new Paint();
    public final Rect z = new Rect();

    public LoadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
