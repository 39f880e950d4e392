/*
 * Loads a splash ad through KsAdSDK and places its view in a container the caller supplies. show
 * stores the container, checks the activity and the source id for posId, builds a KsScene from
 * that id and requests the ad. When the ad arrives, its view is wired to a KsSplashInteraction
 * that forwards events to this object's listener, and the view replaces the container's contents.
 * destroy clears the activity reference and drops the listener.
 */
package ads;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.zh.pocket.ads.splash.SplashADListener;
import com.zh.pocket.http.bean.ADError;

import java.lang.ref.WeakReference;

public class KsSplashAd implements AdDisplay {

    public WeakReference<Activity> activityRef;
    public final String posId;
    public SplashADListener listener;
    /**
     * Set by show and read later in the load callback, so it must be the container the ad view
     * should fill.
     */
    public ViewGroup container;

    public KsSplashAd(Activity activity, String id, SplashADListener listener)
    {
        activityRef=new WeakReference<>(activity);
        this.listener=listener;
        posId=id;
    }

    @Override
    public void show(ViewGroup viewGroup) {
        this.container=viewGroup;
        // destroy sets activityRef to null, so show has to run before destroy.
        Activity context=activityRef.get();
        if (context==null)
        {
            if (listener!=null)
            {
                listener.onFailed(AdErrorCodes.NoActivityError.toAdError());
            }
            return;
        }

        String sourceId= AdConfigHolder.getSourceIdByAdId(3,posId);
        if (TextUtils.isEmpty(sourceId))
        {
            if (listener!=null)
            {
                listener.onFailed(AdErrorCodes.NoConfigError.toAdError());
            }
            return;
        }
        // The source id must parse as a long; a non-numeric id makes Long.parseLong throw
        // NumberFormatException.
        KsScene scene = new KsScene.Builder(Long.parseLong(sourceId))
                .needShowMiniWindow(true)
                .build();

        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {

            @Override
            public void onError(int code, String msg) {
                if (listener!=null)
                {
                    ADError adError=new ADError(code,msg);
                    listener.onFailed(adError);
                }
            }

            @Override
            public void onRequestResult(int adNumber) {

            }

            @Override
            public void onSplashScreenAdLoad(@Nullable KsSplashScreenAd ksSplashScreenAd) {
                // A null ad, or an activity that is gone, ends the load here with no listener
                // callback.
                if (ksSplashScreenAd == null) {
                    return;
                }
                // 获取广告 view

                Activity activity=activityRef==null?null:activityRef.get();
                if (activity==null)
                {
                    return;
                }
                View view = ksSplashScreenAd.getView(activity, new KsSplashInteraction(KsSplashAd.this));
                // Skips attaching the view when the activity is already finishing; otherwise the
                // container is emptied and the view is sized to fill it.
                if (!activity.isFinishing()) {
                    container.removeAllViews();
                    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    container.addView(view);
                }
            }
        });
    }

    @Override
    public void destroy() {
        if (activityRef!=null)
        {
            activityRef.clear();
            activityRef=null;
        }
        listener=null;
    }



}
