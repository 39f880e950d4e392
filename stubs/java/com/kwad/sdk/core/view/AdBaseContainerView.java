// Stand-in for the KS ad SDK's ad container: binds when it is attached to a window and unbinds when detached.
package com.kwad.sdk.core.view;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class AdBaseContainerView extends FrameLayout {
    public AdBaseContainerView(Context context) {
        super(context);
    }

    public abstract void bind();

    public abstract void unbind();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        bind();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unbind();
    }
}
