// Stand-in for the GDT ad SDK's native express loader: the load answers "no ad" through onNoAD on
// the main thread (no ad service here).
package com.qq.e.ads.nativ.express2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.List;

public class NativeExpressAD2 {
    private final AdLoadListener listener;

    public NativeExpressAD2(Context context, String posId, AdLoadListener listener) {
        this.listener = listener;
    }

    public void setAdSize(int width, int height) {
    }

    public void loadAd(int count) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onNoAD(AdError.NO_AD));
    }

    public interface AdLoadListener {
        void onLoadSuccess(List<NativeExpressADData2> ads);
        void onNoAD(AdError error);
    }
}
