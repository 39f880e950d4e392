/*
 * Holds baseFlag, always zero; reading it runs the static initializer.
 */
package app.ui;

import app.common.TextCodec;

public class FlagConstants {
    public static final int baseFlag;

    static {
        baseFlag = 0;
        TextCodec.decode("");
        TextCodec.decode("");
    }
}
