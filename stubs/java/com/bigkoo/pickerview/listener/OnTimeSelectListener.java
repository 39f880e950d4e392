// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView, not served): the callback
// of a time picker. Only the members the code calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
