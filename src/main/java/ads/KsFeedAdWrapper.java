/*
 * Loads a single feed ad through the KsAdSDK load manager and places its view into a fixed
 * container. The constructor requires a non-null container and activity but does not keep the
 * activity. loadAD resolves the channel-3 source id, requests one ad and stores the first result
 * in feedAd, then connects its click and show events to the NativeADListener. show has an effect
 * only after that asynchronous load has delivered an ad, and it replaces whatever the container
 * held.
 */
package ads;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.crypto2.StringDecoder;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.zh.pocket.ads.nativ.NativeADListener;
import com.zh.pocket.http.bean.ADError;

import java.util.List;

public class KsFeedAdWrapper implements AdController {

    public KsFeedAd feedAd;
    public NativeADListener listener;
    public final ViewGroup container;
    public final String posId;

    public KsFeedAdWrapper(Activity activity, ViewGroup container, String posId, NativeADListener listener) {
        if (container==null) throw new NullPointerException(StringDecoder.decode(""));
        if (activity==null) throw new NullPointerException(StringDecoder.decode(""));
        this.container = container;
        this.listener = listener;
        this.posId = posId;
    }

    @Override
    public void destroy() {
        // Only the listener is cleared; feedAd stays set, so show still works after destroy.
        this.listener = null;
    }

    @Override
    public void loadAD() {

        String adId = AdConfigHolder.getSourceIdByAdId(3, posId);
        if (TextUtils.isEmpty(adId)) {
            if (listener != null) listener.onFailed(AdErrorCodes.NoConfigError.toAdError());
            return;
        }
        // The source id must be numeric. Long.parseLong throws NumberFormatException otherwise,
        // and that exception reaches the caller of loadAD.
        KsScene scene = new KsScene.Builder(Long.parseLong(adId)).adNum(1).build();
        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                if (listener!=null) listener.onFailed(new ADError(code, msg));
            }

            @Override
            public void onFeedAdLoad(@Nullable List<KsFeedAd> feeds) {
                // A null or empty result returns here without notifying the listener, so neither
                // success nor failure is reported.
                if (feeds == null || feeds.isEmpty()) {
                    return;
                }
                feedAd = feeds.get(0);
                feedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        if (listener!=null) listener.onADClicked();
                    }

                    @Override
                    public void onAdShow() {
                        if (listener!=null) listener.onADExposure();
                    }

                    @Override
                    public void onDislikeClicked() {

                    }
                });
                // The listener hears of the load only after the interaction callbacks are
                // attached, so onAdLoader can safely lead to show.
                if (listener != null) listener.onAdLoader();
            }
        });
    }

    @Override
    public void show() {
        if (feedAd != null) {
            // The view is built from the container's context. Clearing the container first means
            // repeated show calls leave only the latest view.
            View feedView = feedAd.getFeedView(container.getContext());
            container.removeAllViews();
            container.addView(feedView);
        }
    }
}
