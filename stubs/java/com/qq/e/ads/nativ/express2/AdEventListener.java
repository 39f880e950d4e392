// Stand-in for the GDT ad SDK's native express ad event listener.
package com.qq.e.ads.nativ.express2;

public interface AdEventListener {
    void onClick();
    void onExposed();
    void onRenderSuccess();
    void onRenderFail();
    void onAdClosed();
}
