// Stand-in for Android-PickerView (not served): a date picker built on the system's own DatePicker
// with a title and a confirm button; confirming hands the picked day to the options' listener.
package com.bigkoo.pickerview.view;

import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {

    public TimePickerView(PickerOptions options) {
        super(options);
        TextView title = new TextView(options.context);
        title.setText(options.textContentTitle);
        DatePicker picker = new DatePicker(options.context);
        Button confirm = new Button(options.context);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(v -> {
            Calendar day = Calendar.getInstance();
            day.clear();
            day.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
            if (options.timeSelectListener != null) {
                options.timeSelectListener.onTimeSelect(day.getTime(), v);
            }
            dismiss();
        });
        contentContainer.addView(title);
        contentContainer.addView(picker);
        contentContainer.addView(confirm);
    }
}
