// Stand-in for MobTech's long-link SDK facade types (com.mob.mcl.MCLSDK): the listener of pushes meant
// for the device.
package com.mob.mcl;

import android.os.Bundle;

public class MCLSDK {

    public interface ELPMessageListener {
        boolean messageReceived(Bundle message);
    }
}
