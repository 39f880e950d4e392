/*
 * Forwards KsSplashScreenAd interaction events to the SplashADListener of the owning KsSplashAd.
 * It reads owner.listener on each event, so nothing is forwarded once destroy has cleared it.
 */
package ads;

import com.kwad.sdk.api.KsSplashScreenAd;
import com.zh.pocket.ads.splash.SplashADListener;
import com.zh.pocket.http.bean.ADError;

public class KsSplashInteraction implements KsSplashScreenAd.SplashScreenAdInteractionListener {

    public final KsSplashAd owner;

    @Override
    public void onAdClicked() {
        if (owner.listener!=null)
        {
            owner.listener.onADClicked();
        }
    }


    /**
     * A show failure becomes an ADError, with the SDK code and the extra text as its message.
     */
    @Override
    public void onAdShowError(int code, String extra) {
        if (owner.listener!=null)
        {
            ADError error=new ADError(code,extra);
            owner.listener.onFailed(error);
        }
    }

    @Override
    public void onAdShowStart()
    {
        if (owner.listener!=null)
        {
            owner.listener.onADExposure();
        }
    }

    @Override
    public void onAdShowEnd() {
        if (owner.listener!=null)
        {
            owner.listener.onADDismissed();
        }
    }

    /**
     * Skipping and a normal end both report onADDismissed, so the listener cannot tell them apart.
     */
    @Override
    public void onSkippedAd() {
        if (owner.listener!=null)
        {
            owner.listener.onADDismissed();
        }
    }

    public KsSplashInteraction(KsSplashAd owner)
    {
        this.owner=owner;
    }
}
