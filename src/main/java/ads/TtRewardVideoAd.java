/*
 * Adapts the com.bytedance TTRewardVideoAd to AdProvider. loadAD checks the activity and the
 * source id for posId, then asks TTAdSdk for a reward video. On success it stores the ad, attaches
 * an interaction listener that forwards playback events, and only then reports onADLoaded. showAD
 * plays the stored ad once on the held activity. destroy clears the activity, the ad and the
 * listener.
 */
package ads;

import android.app.Activity;
import android.text.TextUtils;

import app.crypto2.StringDecoder;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.zh.pocket.ads.reward_video.RewardVideoADListener;
import com.zh.pocket.http.bean.ADError;

import java.lang.ref.WeakReference;

public class TtRewardVideoAd implements AdProvider {

    public WeakReference<Activity> activityRef;
    public final String posId;
    public RewardVideoADListener listener;
    /**
     * Set in the load callback and cleared by showAD after one show, so each load allows at most
     * one showAD.
     */
    public TTRewardVideoAd ttAd;

    public TtRewardVideoAd(Activity activity, String posId, RewardVideoADListener listener)
    {
        activityRef= new WeakReference<>(activity);
        this.posId=posId;
        this.listener=listener;
    }

    @Override
    public void destroy() {
        if (activityRef!=null)
        {
            activityRef.clear();
            activityRef=null;
        }
        // Dropping ttAd makes a later showAD a no-op.
        ttAd=null;
        listener=null;
    }

    @Override
    public void loadAD() {
        // The lookup runs before the checks. The activity is checked first, so when both are
        // missing the listener sees NoActivityError.
        String sourceId= AdConfigHolder.getSourceIdByAdId(2,posId);
        if (activityRef==null||activityRef.get()==null)
        {
            if (listener!=null)
            {
                listener.onFailed(AdErrorCodes.NoActivityError.toAdError());
            }
            return;
        }
        if (TextUtils.isEmpty(sourceId))
        {
            if (listener!=null)
            {
                listener.onFailed(AdErrorCodes.NoConfigError.toAdError());
            }
            return;
        }
        TTAdManager adManager= TTAdSdk.getAdManager();
        TTAdNative adNative=adManager.createAdNative(activityRef.get());
        // The source id becomes the slot's code id; the express size and orientation values go to
        // the SDK unchanged.
        AdSlot slot=new AdSlot.Builder().setCodeId(sourceId)
                .setExpressViewAcceptedSize(500,500)
                .setOrientation(1).build();
        adNative.loadRewardVideoAd(slot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                if (listener!=null)
                {
                    ADError adError=new ADError(code,msg);
                    listener.onFailed(adError);
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                ttAd=ttRewardVideoAd;
                ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        if (listener!=null)
                        {
                            listener.onADExpose();
                        }
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        if (listener!=null)
                        {
                            listener.onADClicked();
                        }
                    }

                    @Override
                    public void onAdClose() {
                        if (listener!=null)
                        {
                            listener.onADClosed();
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        if (listener!=null)
                        {
                            listener.onVideoComplete();
                        }
                    }

                    // SDK playback errors carry no details here, so they map to the fixed
                    // PlayError.
                    @Override
                    public void onVideoError() {
                        if (listener!=null)
                        {
                            listener.onFailed(AdErrorCodes.PlayError.toAdError());
                        }
                    }

                    // A verified reward calls onReward. A failed verification goes to onFailed
                    // with the SDK's code and message, so onFailed can arrive after the ad has
                    // loaded and played.
                    @Override
                    public void onRewardVerify(boolean verify, int amount, String name, int code, String msg) {
                        if (listener!=null)
                        {
                            if (verify)
                            {
                                listener.onReward();
                            }
                            else
                            {
                                ADError adError=new ADError(code,msg);
                                listener.onFailed(adError);
                            }
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        if (listener!=null)
                        {
                            listener.onSkippedVideo();
                        }
                    }
                });
                // onADLoaded comes last, after ttAd is stored and the interaction listener is
                // attached, so a showAD called from it plays a fully wired ad.
                if (listener!=null)
                {
                    listener.onADLoaded();
                }
            }

            @Override
            public void onRewardVideoCached() {
                if (listener!=null)
                {
                    listener.onVideoCached();
                }
            }
        });

    }

    @Override
    public void showAD() {
        if (ttAd!=null)
        {
            // If the activity is gone the ad is kept, so a later showAD with a live activity can
            // still play it.
            if (activityRef!=null&&activityRef.get()!=null)
            {
                // Uses the SDK's custom scene mode, with a string from StringDecoder as the scene
                // argument.
                ttAd.showRewardVideoAd(activityRef.get(), TTAdConstant.RitScenes.CUSTOMIZE_SCENES,StringDecoder.decode("Oi40WVZBFSAm"));
                // Cleared after showing, so a second showAD before the next loadAD does nothing.
                ttAd=null;
            }
        }
    }
}
