// Stand-in for MobTech's HTTP reply callback (com.mob.tools.network.HttpResponseCallback).
package com.mob.tools.network;

public interface HttpResponseCallback {
    void onResponse(HttpConnection connection) throws Throwable;
}
