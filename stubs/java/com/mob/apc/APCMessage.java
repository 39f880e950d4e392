// Stand-in for MobTech's cross-app message (com.mob.apc.APCMessage): a code, a bundle and a local object.
package com.mob.apc;

import android.os.Bundle;

public class APCMessage {
    public int what;
    public Bundle data;
    public Object obj;

    @Override
    public String toString() {
        return "APCMessage{what=" + what + ", data=" + data + ", obj=" + obj + "}";
    }
}
