/*
 * Turns a finished touch on a tagged view into a click event for an ExpressClickHandler. The
 * parent TouchClickListener records the down and up coordinates and times. handleClick reads the
 * click type from the view's tag, and dispatchClick bundles the recorded values with the screen
 * position and size of the view in secondViewRef into one TouchEvent. Clicks that arrive before
 * setClickHandler is called are dropped silently.
 */
package com.bytedance.sdk.openadsdk.core.dynamic.click;

import android.view.View;

import com.bytedance.sdk.openadsdk.core.click.TouchClickListener;
import com.bytedance.sdk.openadsdk.core.model.TouchEvent;
import com.bytedance.sdk.openadsdk.core.nativeexpress.ExpressClickHandler;
import com.bytedance.sdk.openadsdk.device.DisplayUtils;

import java.lang.ref.WeakReference;

public class DynamicClickTracker extends TouchClickListener {
    private ExpressClickHandler clickHandler;

    /**
     * Held weakly so the tracker does not keep the view alive.
     */
    public WeakReference<View> firstViewRef;

    /**
     * The view whose screen location and size go into every click event; held weakly.
     */
    public WeakReference<View> secondViewRef;

    public void setClickHandler(ExpressClickHandler handler) {
        this.clickHandler = handler;
    }

    public void setSecondView(View view) {
        this.secondViewRef = new WeakReference<>(view);
    }

    public void setFirstView(View view) {
        this.firstViewRef = new WeakReference<>(view);
    }

    @Override
    public void handleClick(View view, int deltaX, int deltaY, int pressX, int pressY) {
        // The tag must be an Integer, because it becomes the click type. A null tag throws
        // NullPointerException on unboxing, and a tag of any other type throws ClassCastException.
        dispatchClick(((Integer) view.getTag()).intValue());
    }

    // Passes the click, with the recorded touch data and the second view's location and size, to the handler
    private void dispatchClick(int clickType) {
        if (this.clickHandler != null) {
            // These stay at zero when no second view was set, so the event then reports position
            // 0,0 and size 0x0.
            int[] location = new int[2];
            int[] size = new int[2];
            if (this.secondViewRef != null) {
                location = DisplayUtils.getLocationOnScreen(this.secondViewRef.get());
                size = DisplayUtils.getViewSize(this.secondViewRef.get());
            }
            this.clickHandler.onClick(clickType, new TouchEvent.TouchEventBuilder().setDownX(this.downX).setDownY(this.downY).setUpX(this.upX).setUpY(this.upY).setDownTime(this.downTime).setUpTime(this.upTime).setViewLeft(location[0]).setViewTop(location[1]).setViewWidth(size[0]).setViewHeight(size[1]).build());
        }
    }
}
