/*
 * Loads a com.bytedance splash ad and places its view into the container passed to show(). The ad
 * ID is mapped under source 2. A missing activity or mapping is reported as a failure before any
 * request is made. When the ad loads, its view replaces the container's children unless the
 * activity is finishing. Skip, time-over and the finishing case all reach the listener as
 * onADDismissed.
 */
package ads;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.MainThread;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.ISplashClickEyeListener;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.zh.pocket.ads.splash.SplashADListener;
import com.zh.pocket.http.bean.ADError;

import java.lang.ref.WeakReference;

public class PangleSplashAd implements AdDisplay {
  public String codeId;
  public ViewGroup container;
  public WeakReference<Activity> activityRef;
  public SplashADListener listener;

  @Override public void show(ViewGroup adContainer) {
    // The container is stored in a field so the load callback can add the splash view to it later.
    container = adContainer;
    Activity activity = activityRef.get();
    if (activity == null) {
      if (listener != null) listener.onFailed(AdErrorCodes.NoActivityError.toAdError());
      return;
    }
    String codeIdConfig = AdConfigHolder.getSourceIdByAdId(2, codeId);
    if (TextUtils.isEmpty(codeIdConfig)) {
      if (listener != null) listener.onFailed(AdErrorCodes.NoConfigError.toAdError());
      return;
    }
    TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(adContainer.getContext());
    // The accepted size is fixed at 1080 by 1920, whatever the container's size.
    AdSlot adSlot = new AdSlot.Builder().setCodeId(codeIdConfig).setExpressViewAcceptedSize(1080, 1920).build();
    adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
      @MainThread @Override public void onError(int code, String message) {
        if (listener != null) listener.onFailed(new ADError(code, message));
      }

      @MainThread @Override public void onSplashAdLoad(TTSplashAd ad) {
        // A null ad is dropped without calling the listener.
        if (ad == null) return;
        ad.setSplashClickEyeListener(new ISplashClickEyeListener() {

          // Click-eye support is always reported as true, whatever the SDK passes in, and the
          // animation callbacks do nothing.
          @Override public boolean isSupportSplashClickEye(boolean isSupport) {
            return true;
          }

          @Override public void onSplashClickEyeAnimationFinish() {

          }

          @Override public void onSplashClickEyeAnimationStart() {

          }
        });
        //设置SplashView的交互监听器
        ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
          @Override public void onAdClicked(View view, int type) {
            if (listener != null) listener.onADClicked();
          }

          @Override public void onAdShow(View view, int type) {
            if (listener != null) listener.onADExposure();
          }

          @Override public void onAdSkip() {
            if (listener != null) listener.onADDismissed();
          }

          @Override public void onAdTimeOver() {
            if (listener != null) listener.onADDismissed();
          }
        });
        View splashView = ad.getSplashView();

        // The activity was captured when show() ran. If it is finishing when the ad arrives, the
        // view is not added and the caller gets onADDismissed instead.
        if (null != container && !activity.isFinishing()) {
          container.removeAllViews();
          //把SplashView 添加到ViewGroup中
          container.addView(splashView);
        } else {
          if (listener != null) listener.onADDismissed();
        }
      }

      @MainThread @Override public void onTimeout() {
        // The SDK's timeout is reported as the library's own TimeoutError rather than as an SDK
        // code.
        if (listener != null) listener.onFailed(AdErrorCodes.TimeoutError.toAdError());
      }
    }, 4000);
  }

  /**
   * Drops the activity reference and the listener. The container field and any splash view already
   * added stay.
   */
  @Override public void destroy() {
    if (activityRef != null) {
      activityRef.clear();
      activityRef = null;
    }
    listener = null;
  }

  public PangleSplashAd(Activity activity, String codeId, SplashADListener listener) {
    this.activityRef = new WeakReference<>(activity);
    this.listener = listener;
    this.codeId = codeId;
  }
}
