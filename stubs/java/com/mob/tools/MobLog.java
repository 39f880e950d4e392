// Stand-in for MobTech's shared logger (com.mob.tools.MobLog).
package com.mob.tools;

import com.mob.tools.log.NLog;

public class MobLog {
    private static final NLog INSTANCE = new NLog("MobLog");

    public static NLog getInstance() {
        return INSTANCE;
    }
}
