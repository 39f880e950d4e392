// Stand-in for MobTech's logger (com.mob.tools.log.NLog), handed on to android.util.Log.
package com.mob.tools.log;

import android.util.Log;

public class NLog {
    private final String tag;

    public NLog(String tag) {
        this.tag = tag;
    }

    public void d(String message) {
        Log.d(tag, String.valueOf(message));
    }

    public void d(Throwable t, String format, Object... args) {
        Log.d(tag, format == null ? "" : String.format(format, args), t);
    }
}
