// Stand-in for the GDT ad SDK's native express ad (never handed out: loads end in onNoAD).
package com.qq.e.ads.nativ.express2;

import android.view.View;

public interface NativeExpressADData2 {
    void setAdEventListener(AdEventListener listener);

    void setMediaListener(MediaEventListener listener);

    void render();

    View getAdView();

    void destroy();
}
