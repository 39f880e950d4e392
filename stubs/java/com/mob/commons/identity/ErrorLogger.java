// Stand-in for the logger of MobTech's vendor-id readers (com.mob.commons.identity), handed on to android.util.Log.
package com.mob.commons.identity;

import android.util.Log;

public class ErrorLogger {
    private static final ErrorLogger INSTANCE = new ErrorLogger();

    public static ErrorLogger getInstance() {
        return INSTANCE;
    }

    public void logError(Throwable t) {
        Log.w("MobId", t);
    }

    public void logMessage(String message) {
        Log.d("MobId", String.valueOf(message));
    }
}
