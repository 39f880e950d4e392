// Stand-in for the lanlelin common-widget library's loading text (not served): a plain TextView, no
// dot animation of its own.
package com.lanlelin.common.widget.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class LoadingTextView extends TextView {

    public LoadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
