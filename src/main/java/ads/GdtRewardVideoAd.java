/*
 * Adapts the com.qq.e RewardVideoAD to AdProvider. loadAD checks the source id for posId and then
 * the activity, reporting NoConfigError or NoActivityError to the listener when either is missing.
 * It then builds the SDK ad with a listener that forwards SDK events, and starts loading. showAD
 * plays the loaded ad without needing the activity. destroy nulls the activity, ad and listener,
 * so forwarded callbacks first test the listener.
 */
package ads;

import android.app.Activity;
import android.text.TextUtils;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.comm.util.AdError;
import com.zh.pocket.ads.reward_video.RewardVideoADListener;
import com.zh.pocket.http.bean.ADError;

import java.lang.ref.WeakReference;
import java.util.Map;

public class GdtRewardVideoAd implements AdProvider {

    public WeakReference<Activity> activityRef;
    public final String posId;
    public RewardVideoADListener listener;
    /**
     * Null until loadAD passes both checks; each successful loadAD replaces it with a new SDK ad.
     */
    public RewardVideoAD rewardAd;

    public GdtRewardVideoAd(Activity activity, String posId, RewardVideoADListener listener)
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
        rewardAd=null;
        listener=null;
    }

    @Override
    public void loadAD() {
        // Config is checked before the activity, so when both are missing the listener sees
        // NoConfigError only.
        String sourceId= AdConfigHolder.getSourceIdByAdId(1,posId);
        if (TextUtils.isEmpty(sourceId))
        {
            if (listener!=null)
            {
                listener.onFailed(AdErrorCodes.NoConfigError.toAdError());
            }
            return;
        }
        if (activityRef==null||activityRef.get()==null)
        {
            if (listener!=null)
            {
                listener.onFailed(AdErrorCodes.NoActivityError.toAdError());
            }
            return;
        }
        // Each SDK callback reads the listener field at call time, so events arriving after
        // destroy are dropped.
        rewardAd=new RewardVideoAD(activityRef.get(), sourceId, new com.qq.e.ads.rewardvideo.RewardVideoADListener() {
            @Override
            public void onADLoad() {
                if (listener!=null)
                {
                    listener.onADLoaded();
                }
            }

            @Override
            public void onVideoCached() {
                if (listener!=null)
                {
                    listener.onVideoCached();
                }
            }

            @Override
            public void onADShow() {

            }

            @Override
            public void onADExpose() {
                if (listener!=null)
                {
                    listener.onADExpose();
                }
            }

            // The reward details map from the SDK is not forwarded.
            @Override
            public void onReward(Map<String, Object> map) {
                if (listener!=null)
                {
                    listener.onReward();
                }
            }

            @Override
            public void onADClick() {
                if (listener!=null)
                {
                    listener.onADClicked();
                }
            }

            @Override
            public void onVideoComplete() {
                if (listener!=null)
                {
                    listener.onVideoComplete();
                }
            }

            @Override
            public void onADClose() {
                if (listener!=null)
                {
                    listener.onADClosed();
                }
            }

            // Converts the SDK's AdError into an ADError that carries the same code and message.
            @Override
            public void onError(AdError adError) {
                if (listener!=null)
                {
                    ADError error=new ADError(adError.getErrorCode(),adError.getErrorMsg());
                    listener.onFailed(error);
                }
            }
        });
        rewardAd.loadAD();
    }

    @Override
    public void showAD() {
        // Does nothing before loadAD has built the ad, or after destroy.
        if (rewardAd!=null)
        {
            rewardAd.showAD();
        }
    }
}
