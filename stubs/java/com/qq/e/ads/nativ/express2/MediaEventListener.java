// Stand-in for the GDT ad SDK's native express video listener.
package com.qq.e.ads.nativ.express2;

public interface MediaEventListener {
    void onVideoError();
}
