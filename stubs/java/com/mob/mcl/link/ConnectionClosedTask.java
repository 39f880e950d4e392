// Stand-in for MobTech's step after the server closed the long link (com.mob.mcl.link.ConnectionClosedTask).
package com.mob.mcl.link;

public class ConnectionClosedTask implements Runnable {
    private final LinkManager manager;

    public ConnectionClosedTask(LinkManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.onSocketClosed(null);
    }
}
