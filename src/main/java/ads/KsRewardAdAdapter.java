/*
 * Adapts a rewarded-video ad SDK to AdProvider. loadAD looks up the source id for placementId
 * under type 3 in AdConfigHolder, requests an ad and keeps the first one returned; showAD then
 * plays it on the held activity. Load results reach the RewardVideoADListener as onFailed or
 * onADLoaded. The activity is held weakly, so if it has been collected loadAD fails and showAD
 * does nothing.
 */
package ads;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.zh.pocket.ads.reward_video.RewardVideoADListener;
import com.zh.pocket.http.bean.ADError;

import java.lang.ref.WeakReference;
import java.util.List;

public class KsRewardAdAdapter implements AdProvider {

	public KsRewardVideoAd ksAd;
	public final String placementId;
	public RewardVideoADListener listener;
	public WeakReference<Activity> activityRef;

	@Override
	public void showAD() {
		if (ksAd != null && ksAd.isAdEnable() && activityRef != null && activityRef.get() != null) {
			// Playback events go through a RewardVideoInteractionAdapter bound to this adapter,
			// installed just before each show.
			ksAd.setRewardAdInteractionListener(new RewardVideoInteractionAdapter(this));
			ksAd.showRewardVideoAd(activityRef.get(), null);
		}
	}

	public KsRewardAdAdapter(Activity activity, String placementId, RewardVideoADListener listener) {
		this.activityRef = new WeakReference<>(activity);
		this.placementId = placementId;
		this.listener = listener;
	}

	@Override
	public void destroy() {
		if (activityRef != null) {
			activityRef.clear();
			activityRef = null;
		}
		// Dropping the ad and listener means late SDK callbacks notify nobody and showAD becomes a
		// no-op.
		ksAd = null;
		listener = null;
	}

	@Override
	public void loadAD() {
		// The activity is checked before the config, so a missing activity is reported as
		// NoActivityError even when no id is configured.
		String adId = AdConfigHolder.getSourceIdByAdId(3, placementId);
		if (activityRef == null || activityRef.get() == null) {
			if (listener != null) {
				listener.onFailed(AdErrorCodes.NoActivityError.toAdError());
			}
			return;
		}
		if (TextUtils.isEmpty(adId)) {
			if (listener != null) {
				listener.onFailed(AdErrorCodes.NoConfigError.toAdError());
			}
			return;
		}

		// The configured id must be numeric; otherwise Long.parseLong throws here, uncaught.
		KsScene scene = new KsScene.Builder(Long.parseLong(adId)).build();
		KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
			@Override
			public void onError(int code, String msg) {
				if (listener != null) {
					listener.onFailed(new ADError(code, msg));
				}
			}

			@Override
			public void onRequestResult(int adNumber) {

			}

			@Override
			public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> list) {
				// An empty result fires no listener callback at all.
				if (list == null || list.isEmpty()) {
					return;
				}
				ksAd = list.get(0);
				if (listener != null) {
					listener.onADLoaded();
				}

			}
		});
	}
}
