// Stand-in for MobTech's listener of one business type's pushes (com.mob.mcl.BusinessMessageListener).
package com.mob.mcl;

public interface BusinessMessageListener {
    boolean messageReceived(int protocolKey, String body);
}
