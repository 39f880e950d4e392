// Stand-in for the logger of MobTech's cross-app messaging (com.mob.apc.ipc), handed on to android.util.Log.
package com.mob.apc.ipc;

import android.util.Log;

import java.util.Arrays;

public class ApcLogger {
    private static final ApcLogger INSTANCE = new ApcLogger();

    public static ApcLogger getInstance() {
        return INSTANCE;
    }

    public void debug(String message, Object... args) {
        Log.d("MobAPC", message + (args.length == 0 ? "" : " " + Arrays.toString(args)));
    }

    public void error(String message) {
        Log.e("MobAPC", String.valueOf(message));
    }

    public void logError(Throwable t) {
        Log.w("MobAPC", t);
    }
}
