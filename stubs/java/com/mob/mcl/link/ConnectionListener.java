// Stand-in for MobTech's long-link listener type (com.mob.mcl.link.ConnectionListener); LinkManager is the one.
package com.mob.mcl.link;

public interface ConnectionListener {
}
