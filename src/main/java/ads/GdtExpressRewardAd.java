/*
 * Adapts the com.qq.e ExpressRewardVideoAD to the AdProvider contract. loadAD looks up a source id
 * for posId, builds the SDK ad with a listener that forwards each SDK event to the
 * RewardVideoADListener, and starts loading. showAD then displays the ad on the held activity.
 * destroy clears the activity reference, destroys the SDK ad and drops the listener, so every
 * forwarded callback checks the listener for null first.
 */
package ads;

import android.app.Activity;
import android.text.TextUtils;

import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAD;
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAdListener;
import com.qq.e.comm.util.AdError;
import com.zh.pocket.ads.reward_video.RewardVideoADListener;
import com.zh.pocket.http.bean.ADError;

import java.lang.ref.WeakReference;
import java.util.Map;

public class GdtExpressRewardAd implements AdProvider {

    /**
     * Weak so the wrapper does not keep the activity alive; destroy sets it to null, which is why
     * load and show test both the reference and its target.
     */
    public WeakReference<Activity> activityRef;
    public final String posId;
    public RewardVideoADListener listener;
    public ExpressRewardVideoAD expressAd;

    public GdtExpressRewardAd(Activity activity, String posId, RewardVideoADListener listener)
    {
        this.activityRef= new WeakReference<>(activity);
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
        if (expressAd!=null)
        {
            expressAd.destroy();
        }
        listener=null;
    }

    @Override
    public void loadAD() {
        // An empty or missing source id for this posId ends the load with NoConfigError before any
        // SDK object is created.
        String sourceId= AdConfigHolder.getSourceIdByAdId(1,posId);
        if (TextUtils.isEmpty(sourceId))
        {
            if (listener!=null)
            {
                listener.onFailed(AdErrorCodes.NoConfigError.toAdError());
            }
            return;
        }
        // A collected or destroyed activity ends the load silently, with no listener callback.
        if (activityRef==null||activityRef.get()==null)
        {
            return;
        }
        expressAd=new ExpressRewardVideoAD(activityRef.get(), sourceId, new ExpressRewardVideoAdListener() {
            @Override
            public void onAdLoaded() {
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
            public void onShow() {
                if (listener!=null)
                {
                    listener.onADShow();
                }
            }

            @Override
            public void onExpose() {
                if (listener!=null)
                {
                    listener.onADExpose();
                }
            }

            // The SDK's reward details map is not passed on; the listener only learns that a
            // reward happened.
            @Override
            public void onReward(Map<String, Object> map) {
                if (listener!=null)
                {
                    listener.onReward();
                }
            }

            @Override
            public void onClick() {
                if (listener!=null)
                {
                    listener.onADClicked();
                }
            }

            @Override
            public void onClose() {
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

            // Copies the SDK error code and message into the listener's ADError type.
            @Override
            public void onError(AdError adError) {
                if (listener!=null)
                {
                    listener.onFailed(new ADError(adError.getErrorCode(),adError.getErrorMsg()));
                }
            }
        });
        expressAd.loadAD();
    }

    @Override
    public void showAD() {
        // Does nothing until loadAD has created expressAd, and nothing once the activity is no
        // longer reachable.
        if (activityRef==null||activityRef.get()==null)
        {
            return;
        }
        if (expressAd!=null)
        {
            expressAd.showAD(activityRef.get());
        }
    }
}
