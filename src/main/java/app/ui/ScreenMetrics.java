/*
 * Exposes baseFlag, always zero. The first use of the class runs its static initializer, which
 * reads the system display metrics.
 */
package app.ui;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import app.common.TextCodec;

public class ScreenMetrics {
    public static final int baseFlag;

    static {
        baseFlag = 0;
        TextCodec.decode("");
        TextCodec.decode("");
        TextCodec.decode("");
        TextCodec.decode("");
        TextCodec.decode("");
        Resources res = Resources.getSystem();
        DisplayMetrics dm = res.getDisplayMetrics();
        float density = dm.density;
    }
}
