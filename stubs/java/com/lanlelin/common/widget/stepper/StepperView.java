// Stand-in for the lanlelin common-widget library's number stepper (not served): a "-" button, the
// value and a "+" button in a row; a press moves the value by the step within [min, max] and tells
// the listener. Only the members the settings rows call.
package com.lanlelin.common.widget.stepper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class StepperView extends LinearLayout {

    public enum Mode { NUMBER }

    public interface OnValueChangeListener {
        void onValueChange(StepperView view, int value);
    }

    public boolean selectable;
    private int minValue = 0;
    private int maxValue = 100;
    private int step = 1;
    private int value;
    private Mode mode = Mode.NUMBER;
    private OnValueChangeListener listener;
    private final TextView valueText;

    public StepperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        Button minus = new Button(context);
        minus.setText("-");
        minus.setOnClickListener(v -> change(-step));
        valueText = new TextView(context);
        valueText.setGravity(Gravity.CENTER);
        valueText.setMinEms(2);
        Button plus = new Button(context);
        plus.setText("+");
        plus.setOnClickListener(v -> change(step));
        addView(minus);
        addView(valueText);
        addView(plus);
        show();
    }

    private void change(int delta) {
        int next = Math.max(minValue, Math.min(maxValue, value + delta));
        if (next == value) return;
        value = next;
        show();
        if (listener != null) listener.onValueChange(this, value);
    }

    private void show() {
        valueText.setText(String.valueOf(value));
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void setValueSlowStep(int step) {
        this.step = Math.max(1, step);
    }

    public void setValue(int value) {
        this.value = value;
        show();
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }
}
