// Stand-in for Android-PickerView (not served): the picker's frame. The content sits in
// contentContainer inside rootView, shown in mDialog when the options ask for a dialog, else added
// to the options' decorView. Fields are public here because the calling code reaches them directly.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.configure.PickerOptions;

public class BasePickerView {
    public final PickerOptions mPickerOptions;
    public final ViewGroup rootView;
    public final ViewGroup contentContainer;
    public Dialog mDialog;
    public Animation inAnim = new AlphaAnimation(0f, 1f);
    public boolean isShowing;

    public BasePickerView(PickerOptions options) {
        mPickerOptions = options;
        rootView = new FrameLayout(options.context);
        LinearLayout content = new LinearLayout(options.context);
        content.setOrientation(LinearLayout.VERTICAL);
        contentContainer = content;
        rootView.addView(contentContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        if (options.isDialog) {
            mDialog = new Dialog(options.context);
            mDialog.setContentView(rootView);
        }
    }

    public View findViewById(int id) {
        return contentContainer.findViewById(id);
    }

    public boolean isShowing() {
        return mDialog != null ? mDialog.isShowing() : isShowing;
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        } else if (isShowing) {
            isShowing = false;
            mPickerOptions.decorView.removeView(rootView);
        }
    }
}
