// Stand-in for MobTech's main-thread handler (com.mob.tools.utils.UIHandler): runs a callback on the
// main looper after a delay.
package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class UIHandler {

    public static boolean sendEmptyMessageDelayed(int what, long delayMillis, final Handler.Callback callback) {
        Handler handler = new Handler(Looper.getMainLooper(), callback);
        return handler.sendMessageDelayed(Message.obtain(handler, what), delayMillis);
    }
}
