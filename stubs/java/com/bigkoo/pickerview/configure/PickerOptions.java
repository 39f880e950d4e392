// Stand-in for Android-PickerView (not served): the picker's options. Only the fields the code sets.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

public class PickerOptions {
    public static final int TYPE_PICKER_TIME = 2;

    public final int buildType;
    public OnTimeSelectListener timeSelectListener;
    public Context context;
    public String textContentTitle = "";
    public boolean isDialog;
    public ViewGroup decorView;

    public PickerOptions(int buildType) {
        this.buildType = buildType;
    }
}
