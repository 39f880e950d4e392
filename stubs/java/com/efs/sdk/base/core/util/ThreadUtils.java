// Stand-in for the efs APM SDK's process helper (com.efs.sdk.base.core.util.ThreadUtils).
package com.efs.sdk.base.core.util;

import android.app.Application;

public final class ThreadUtils {
    private ThreadUtils() {
    }

    public static String getProcessName() {
        return Application.getProcessName();
    }
}
