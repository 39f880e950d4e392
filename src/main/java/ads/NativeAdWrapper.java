/*
 * Loads a native express ad sized to a container view and renders the first result into it. The
 * constructor checks the activity and the slot config, creates the loader and reports any failure
 * to the listener. loadAD waits until the container has a width, then requests one ad. The load
 * callback stores the result list. show takes the first element, attaches the event and media
 * forwarders and renders it, and NativeAdEventForwarder then adds the view.
 */
package ads;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.qq.e.ads.nativ.express2.NativeExpressAD2;
import com.qq.e.ads.nativ.express2.NativeExpressADData2;
import com.qq.e.comm.util.AdError;
import com.zh.pocket.ads.nativ.NativeADListener;
import com.zh.pocket.http.bean.ADError;

import java.util.List;

public class NativeAdWrapper implements AdController {

    public NativeADListener listener;
    public final ViewGroup container;
    public NativeExpressAD2 nativeAd;
    public List<NativeExpressADData2> adList;
    public NativeExpressADData2 adData;

    /**
     * show consumes the loaded list: adList is set to null even when it was empty, so a second
     * show does nothing until another load succeeds.
     */
    @Override
    public void show() {
        if (adList != null && adList.size() > 0) {
            container.removeAllViews();
            adData = adList.get(0);
            adData.setAdEventListener(new NativeAdEventForwarder(this));
            adData.setMediaListener(new MediaListenerForwarder(this));
            adData.render();
        }
        adList = null;
    }

    public NativeAdWrapper(Activity activity, ViewGroup container, String adUnitId, NativeADListener listener) {
        this.listener = listener;
        this.container = container;
        // On these early returns nativeAd stays null, and loadAD expects it to be set.
        if (activity == null) {
            if (listener != null) {
                listener.onFailed(AdErrorCodes.NoActivityError.toAdError());
            }
            return;
        }
        String sourceId = AdConfigHolder.getSourceIdByAdId(1, adUnitId);
        if (TextUtils.isEmpty(sourceId)) {
            if (this.listener != null) {
                this.listener.onFailed(AdErrorCodes.NoConfigError.toAdError());
            }
            return;
        }
        nativeAd = new NativeExpressAD2(activity, sourceId, new NativeExpressAD2.AdLoadListener() {
            @Override
            public void onLoadSuccess(List<NativeExpressADData2> list) {
                adList = list;
                if (NativeAdWrapper.this.listener != null) {
                    NativeAdWrapper.this.listener.onAdLoader();
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                if (NativeAdWrapper.this.listener != null) {
                    NativeAdWrapper.this.listener.onFailed(new ADError(adError.getErrorCode(), adError.getErrorMsg()));
                }
            }
        });
    }

    @Override
    public void destroy() {
        listener = null;
    }

    /**
     * Created on the first load that finds a zero width, and kept for later calls.
     */
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    @Override
    public void loadAD() {
        // A width of 0 means the container has not been laid out yet, so the request waits for a
        // layout pass that gives it a size. The listener removes itself at the first non-zero
        // width, so each registration issues one load.
        if (container.getWidth() == 0) {
            if (layoutListener == null) {
                layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (container.getWidth() != 0) {
                            if (layoutListener != null) {
                                container.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                            }
                            // Pixel dimensions are converted with AppUtils.pxToDp before being
                            // passed as the ad size, and exactly one ad is requested.
                            nativeAd.setAdSize(AppUtils.pxToDp(container.getWidth()), AppUtils.pxToDp(container.getHeight()));
                            nativeAd.loadAd(1);
                        }
                    }
                };
            }
            container.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        } else {
            nativeAd.setAdSize(AppUtils.pxToDp(container.getWidth()), AppUtils.pxToDp(container.getHeight()));
            nativeAd.loadAd(1);
        }
    }
}
