/*
 * Receives express-ad events for the NativeAdWrapper's current adData. It puts the rendered view
 * into the wrapper's container and forwards close, click and exposure to the wrapper's
 * NativeADListener. It depends on show having set adData before rendering, because the close and
 * render callbacks dereference adData.
 */
package ads;

import com.qq.e.ads.nativ.express2.AdEventListener;
import com.zh.pocket.ads.nativ.NativeADListener;

public class NativeAdEventForwarder implements AdEventListener {

    public final NativeAdWrapper adWrapper;

    public NativeAdEventForwarder(NativeAdWrapper adWrapper) {
        this.adWrapper = adWrapper;
    }

    @Override
    public void onAdClosed() {
        // On close, the container is emptied and the ad data destroyed before the listener is
        // told.
        adWrapper.container.removeAllViews();
        adWrapper.adData.destroy();
        if (adWrapper.listener != null) {
            adWrapper.listener.onADClosed();
        }
    }

    @Override
    public void onClick() {
        if (adWrapper.listener != null) {
            adWrapper.listener.onADClicked();
        }
    }

    @Override
    public void onExposed() {
        if (adWrapper.listener != null) {
            adWrapper.listener.onADExposure();
        }
    }

    @Override
    public void onRenderSuccess() {
        adWrapper.container.removeAllViews();
        if (adWrapper.adData.getAdView() != null) {
            adWrapper.container.addView(adWrapper.adData.getAdView());
        }
    }

    @Override
    public void onRenderFail() {
    }
}
