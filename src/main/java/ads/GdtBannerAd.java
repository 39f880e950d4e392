/*
 * Loads a banner through UnifiedBannerView into a container the caller supplies and passes its
 * callbacks on to a BannerADListener. The activity is held only weakly. loadAD checks it and the
 * channel-1 source id before building the view, and reports NoActivityError or NoConfigError to
 * the listener when either is missing. destroy drops the view, the listener and the activity
 * reference; SDK callbacks that arrive later find a null listener and are ignored.
 */
package ads;

import android.app.Activity;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.zh.pocket.ads.banner.BannerADListener;
import com.zh.pocket.http.bean.ADError;

import java.lang.ref.WeakReference;

/**
 * 腾讯广点通横幅
 */
public class GdtBannerAd implements SplashAdController {
    public WeakReference<Activity> activityRef;
    public UnifiedBannerView bannerView;
    public BannerADListener listener;
    public final String posId;

    public GdtBannerAd(Activity activity, String posId, BannerADListener listener)  {
        this.activityRef = new WeakReference<>(activity);
        this.posId = posId;
        this.listener = listener;
    }

    @Override
    public void destroy() {
        this.bannerView = null;
        this.listener = null;
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
    }

    @Override
    public void loadAD(ViewGroup container) {

        Activity activity = AppUtils.getReferent(activityRef);
        // The source id is looked up before the activity check, but a missing activity is reported
        // first.
        String adId = AdConfigHolder.getSourceIdByAdId(1, posId);
        if (activity == null) {
            if (listener != null) listener.onFailed(AdErrorCodes.NoActivityError.toAdError());
            return;
        }
        if (TextUtils.isEmpty(adId)) {
            if (listener != null) listener.onFailed(AdErrorCodes.NoConfigError.toAdError());
            return;
        }
        bannerView = new UnifiedBannerView(activity, adId, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(final AdError adError) {
                if (listener!=null) listener.onFailed(new ADError(adError.getErrorCode(), adError.getErrorMsg()));
            }

            @Override
            public void onADReceive() {

            }

            @Override
            public void onADExposure() {
                if (listener!=null) listener.onADExposure();
            }

            @Override
            public void onADClosed() {
                if (listener!=null) listener.onADClosed();
                // Closing destroys the SDK view, yet bannerView keeps pointing to it until destroy
                // runs.
                bannerView.destroy();
            }

            @Override
            public void onADClicked() {
                if (listener!=null) listener.onADClicked();
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADOpenOverlay() {

            }

            @Override
            public void onADCloseOverlay() {

            }
        });
        Point p = new Point();
        AppUtils.getReferent(activityRef).getWindowManager().getDefaultDisplay()
                .getSize(p);
        // The banner spans the full screen width at a 6.4:1 ratio; for example, a width of 1080 px
        // gives Math.round(168.75) = 169 px of height.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                p.x, Math.round(p.x / 6.4f));
        // The view is attached before its ad loads, and each loadAD call adds a new banner view to
        // the container.
        container.addView(bannerView, lp);
        bannerView.loadAD();
    }
}
