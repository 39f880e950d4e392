/*
 * Wraps a com.qq.e UnifiedInterstitialAD as an ActivityAd. The constructor does the config lookup
 * and builds the SDK ad, so loadAD and showAD only work when construction succeeded. Otherwise
 * interstitialAd stays null and both methods return without action.
 */
package ads;

import android.app.Activity;
import android.text.TextUtils;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.zh.pocket.ads.fullscreen_video.FullscreenVideoADListener;

import java.lang.ref.WeakReference;

public class GdtInterstitialAd2 implements ActivityAd {

    public WeakReference<Activity> activityRef;
    public final String posId;
    public FullscreenVideoADListener listener;
    public UnifiedInterstitialAD interstitialAd;

    public GdtInterstitialAd2(Activity activity, String posId, FullscreenVideoADListener listener)
    {
        this.activityRef=new WeakReference<>(activity);
        this.posId=posId;
        this.listener=listener;

        String sourceId= AdConfigHolder.getSourceIdByAdId(1,posId);
        if (TextUtils.isEmpty(sourceId))
        {
            if (this.listener!=null)
            {
                // Missing config is reported through onError during construction, before the
                // caller has any chance to call loadAD.
                this.listener.onError(AdErrorCodes.NoConfigError.toAdError());
            }
            return;
        }

        if (activityRef==null||activityRef.get()==null)
        {
            return;
        }

        // The SDK callbacks go to GdtFullscreenListener and GdtMediaListener, and each of them is
        // given this wrapper.
        interstitialAd = new UnifiedInterstitialAD(activityRef.get(), sourceId, new GdtFullscreenListener(this));


        interstitialAd.setMediaListener(new GdtMediaListener(this));
        interstitialAd.setMaxVideoDuration(60);
    }

    @Override
    public void loadAD(){
        if (interstitialAd==null)
        {
            return;
        }
        interstitialAd.loadFullScreenAD();
    }

    @Override
    public void showAD(Activity activity) {
        if (interstitialAd==null)
        {
            return;
        }
        // Shows the ad on the activity passed in, not on activityRef.
        interstitialAd.showFullScreenAD(activity);
    }

    @Override
    public void destroy() {
        if (activityRef!=null)
        {
            activityRef.clear();
            activityRef=null;
        }
        // Drops the SDK ad and listener references, so later loadAD and showAD calls stop at their
        // null checks.
        interstitialAd=null;
        listener=null;
    }
}
