/*
 * Forwards the com.kwad reward-video interaction callbacks to the listener held by a
 * KsRewardAdAdapter. owner.listener is read on each call, so clearing it stops forwarding.
 */
package ads;

import com.kwad.sdk.api.KsRewardVideoAd;

public class RewardVideoInteractionAdapter implements KsRewardVideoAd.RewardAdInteractionListener {
  public final KsRewardAdAdapter owner;

  @Override public void onAdClicked() {
    if (owner.listener != null) owner.listener.onADClicked();
  }

  @Override public void onPageDismiss() {
    if (owner.listener != null) owner.listener.onADClosed();
  }

  @Override public void onRewardVerify() {
    if (owner.listener == null) return;
    owner.listener.onReward();
  }

  @Override public void onVideoPlayEnd() {
    if (owner.listener != null) owner.listener.onVideoComplete();
  }

  /**
   * The code and extra values are dropped, and every playback error reaches the caller as
   * UnknownError.
   */
  @Override public void onVideoPlayError(int code, int extra) {
    if (owner.listener != null) owner.listener.onFailed(AdErrorCodes.UnknownError.toAdError());
  }

  /**
   * The start of playback is reported to the caller as an exposure through onADExpose.
   */
  @Override public void onVideoPlayStart() {
    if (owner.listener != null) owner.listener.onADExpose();
  }

  public RewardVideoInteractionAdapter(KsRewardAdAdapter owner) {
    this.owner = owner;
  }
}
