package com.bytedance.sdk.openadsdk.core.dynamic.click;

import android.view.View;

import com.bytedance.sdk.openadsdk.core.click.TouchClickListener;
import com.bytedance.sdk.openadsdk.core.model.TouchEvent;
import com.bytedance.sdk.openadsdk.core.nativeexpress.ExpressClickHandler;
import com.bytedance.sdk.openadsdk.device.DisplayUtils;

import java.lang.ref.WeakReference;

public class DynamicClickTracker extends TouchClickListener {
    private ExpressClickHandler clickHandler;

    public WeakReference<View> firstViewRef;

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
    public void handleClick(View view, int i, int i2, int i3, int i4) {
        int intValue = ((Integer) view.getTag()).intValue();
        dispatchClick(intValue);
    }

    // Passes the click, with the recorded touch data and the second view's location and size, to the handler
    private void dispatchClick(int i) {
        if (this.clickHandler != null) {
            int[] iArr = new int[2];
            int[] iArr2 = new int[2];
            if (this.secondViewRef != null) {
                iArr = DisplayUtils.getLocationOnScreen(this.secondViewRef.get());
                iArr2 = DisplayUtils.getViewSize(this.secondViewRef.get());
            }
            this.clickHandler.onClick(i, new TouchEvent.TouchEventBuilder().setDownX(this.downX).setDownY(this.downY).setUpX(this.upX).setUpY(this.upY).setDownTime(this.downTime).setUpTime(this.upTime).setViewLeft(iArr[0]).setViewTop(iArr[1]).setViewWidth(iArr2[0]).setViewHeight(iArr2[1]).build());
        }
    }
}
