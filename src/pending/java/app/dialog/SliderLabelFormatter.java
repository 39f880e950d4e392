package app.dialog;

import app.download3.CoroutineUtils;
import e.l.a.b.x.d_2;

public final class SliderLabelFormatter implements d_2 {

    public static final SliderLabelFormatter INSTANCE = new SliderLabelFormatter();

    @Override
    public final String a(float value) {
        int marker = ColorPickerDialog.INIT_MARKER;
        return String.valueOf(CoroutineUtils.roundToInt(value));
    }
}
