/*
 * Adapts an interstitial express-ad SDK to FullscreenAdController. loadAD maps codeId to a source
 * id under type 2 and requests one ad. It installs interaction listeners on the first result, then
 * reports onAdLoader. show only renders the ad; the actual display happens in onRenderSuccess,
 * followed by onSuccess. Clicks, dismissal, exposure and render failures are forwarded to the
 * InterstitialADListener while it is set.
 */
package ads;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.zh.pocket.ads.interstitial.InterstitialADListener;
import com.zh.pocket.http.bean.ADError;

import java.util.List;

public class TTInterstitialAdAdapter implements FullscreenAdController {

	public TTNativeExpressAd expressAd;
	public final String codeId;
	public Activity activity;
	public InterstitialADListener listener;

	public TTInterstitialAdAdapter(Activity activity, String codeId, InterstitialADListener listener) {
		this.activity = activity;
		this.codeId = codeId;
		this.listener = listener;
	}

	/**
	 * Empty; closing is left to the SDK's own dismiss flow.
	 */
	@Override
	public void close() {

	}

	@Override
	public void destroy() {
		// Releases the SDK ad if one loaded and drops the listener so later callbacks are ignored.
		if (expressAd != null) {
			expressAd.destroy();
		}
		listener = null;
	}

	@Override
	public void loadAD() {
		String adId = AdConfigHolder.getSourceIdByAdId(2, codeId);
		if (TextUtils.isEmpty(adId)) {
			if (listener != null) {
				listener.onFailed(AdErrorCodes.NoConfigError.toAdError());
			}
			return;
		}
		// Requests exactly one ad with deep links enabled and a 300 by 450 accepted express view
		// size.
		TTAdSdk.getAdManager().createAdNative(activity).loadInteractionExpressAd(new AdSlot.Builder().setCodeId(adId).setSupportDeepLink(true).setAdCount(1).setExpressViewAcceptedSize(300, 450).build(), new TTAdNative.NativeExpressAdListener() {
			@Override
			public void onError(int code, String message) {
				if (listener != null) {
					listener.onFailed(new ADError(code, message));
				}
			}

			@Override
			public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
				// An empty result fires no listener callback, so callers see neither success nor
				// failure.
				if (list == null || list.isEmpty()) {
					return;
				}
				expressAd = list.get(0);
				expressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
					@Override
					public void onAdClicked(View view, int type) {
						if (listener != null) {
							listener.onADClicked();
						}
					}

					@Override
					public void onAdDismiss() {
						if (listener != null) {
							listener.onADClosed();
						}
					}

					@Override
					public void onAdShow(View view, int type) {
						if (listener != null) {
							listener.onADExposure();
						}
					}

					@Override
					public void onRenderFail(View view, String msg, int code) {
						if (listener != null) {
							listener.onFailed(new ADError(code, msg));
						}
					}

					@Override
					public void onRenderSuccess(View view, float width, float height) {
						// The ad appears only after rendering succeeds, so calling show before
						// loading completes does nothing.
						expressAd.showInteractionExpressAd(activity);
						if (listener != null) {
							listener.onSuccess();
						}
					}
				});
				// Fires after the interaction listener is attached, so a show that follows cannot
				// miss render or dismiss events.
				if (listener != null) {
					listener.onAdLoader();
				}
			}
		});
	}

	@Override
	public void show() {
		// Triggers rendering only; display and onSuccess follow from onRenderSuccess, and errors
		// arrive as onFailed via onRenderFail.
		if (expressAd != null) {
			expressAd.render();
		}
	}
}
