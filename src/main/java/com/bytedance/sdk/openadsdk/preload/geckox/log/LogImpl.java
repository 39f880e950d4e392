/*
 * Logger that forwards to android.util.Log. error and warn pass straight through, and debug
 * formats its arguments with the formatter from the GeckoContext singleton.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.log;

import android.util.Log;

import app.crypto2.StringDecoder;

public class LogImpl implements Logger{

    @Override
    public void debug(String tag, Object... args) {
        // Calling debug with no extra arguments passes an empty array, not null, so it reaches the
        // formatter branch.
        if (args == null) {
            Log.d(tag, StringDecoder.decode(""));
        } else {
            Log.d(tag,com.bytedance.sdk.openadsdk.preload.geckox.core.GeckoContext.getInstance().getLogFormatter().format(args));
        }
    }

    @Override
    public void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    @Override
    public void warn(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

}
