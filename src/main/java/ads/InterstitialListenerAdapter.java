/*
 * Forwards the com.qq.e interstitial SDK's callbacks to the listener held by a GdtInterstitialAd.
 * owner.listener is read on each call, so a listener set or cleared later takes effect.
 */
package ads;

import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.zh.pocket.ads.interstitial.InterstitialADListener;
import com.zh.pocket.http.bean.ADError;

public class InterstitialListenerAdapter implements UnifiedInterstitialADListener {
  public final GdtInterstitialAd owner;

  @Override public void onADClicked() {
    if (owner.listener != null) owner.listener.onADClicked();
  }

  @Override public void onADClosed() {
    if (owner.listener != null) owner.listener.onADClosed();
  }

  @Override public void onADExposure() {
    if (owner.listener != null) owner.listener.onADExposure();
  }

  /**
   * Leaving the application and video caching are not forwarded.
   */
  @Override public void onADLeftApplication() {

  }

  /**
   * Opening the ad is reported to the caller as onSuccess, while receiving it maps to onAdLoader.
   */
  @Override public void onADOpened() {
    if (owner.listener != null) owner.listener.onSuccess();
  }

  @Override public void onADReceive() {
    if (owner.listener != null)  owner.listener.onAdLoader();
  }

  @Override public void onNoAD(AdError adError) {
    if (owner.listener != null) owner.listener.onFailed(new ADError(adError.getErrorCode(), adError.getErrorMsg()));
  }

  @Override public void onVideoCached() {

  }

  public InterstitialListenerAdapter(GdtInterstitialAd owner) {
    this.owner = owner;
  }
}
