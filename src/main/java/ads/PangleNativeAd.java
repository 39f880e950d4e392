/*
 * Loads and renders one com.bytedance express feed ad into a given container. loadAD() maps the ad
 * ID under source 2 and waits, if needed, until the container has a nonzero width. It then
 * requests one ad sized to that width in dp and keeps the first ad returned in expressAd. show()
 * dereferences expressAd, so it belongs after the listener's onAdLoader. It attaches interaction
 * and dislike callbacks and renders, and a successful render replaces the container's children
 * with the ad view.
 */
package ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import app.crypto2.StringDecoder;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.zh.pocket.ads.nativ.NativeADListener;
import com.zh.pocket.http.bean.ADError;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 穿山甲信息流广告
 */
public class PangleNativeAd implements AdController {
  public final String codeId;
  /**
   * The container's width sets the requested ad width, and the container receives the rendered
   * view.
   */
  public final ViewGroup container;
  public NativeADListener listener;
  public WeakReference<Activity> activityRef;
  public TTNativeExpressAd expressAd;
  /**
   * Keeping the listener in a field means the same instance is built once and can unregister
   * itself.
   */
  public ViewTreeObserver.OnGlobalLayoutListener layoutListener;

  public PangleNativeAd(Activity activity, ViewGroup container, String codeId, NativeADListener listener) {
    // Both checks run before any field is assigned.
    if (container == null) throw new NullPointerException(StringDecoder.decode(""));
    if (activity == null) throw new NullPointerException(StringDecoder.decode(""));
    this.container = container;
    this.activityRef = new WeakReference<>(activity);
    this.codeId = codeId;
    this.listener = listener;
  }

  /**
   * Requests exactly one ad, with deep links allowed, a width in dp and a height of 0.
   */
  public final void loadExpressAd(String id, int expressViewWidth) {
    TTAdManager ttAdManager = TTAdSdk.getAdManager();
    //创建TTAdNative对象
    TTAdNative mTTAdNative = ttAdManager.createAdNative(container.getContext());
    //创建信息流广告请求参数AdSlot
    AdSlot adSlot = new AdSlot.Builder().setCodeId(id)
        .setSupportDeepLink(true)
        .setAdCount(1)
        .setExpressViewAcceptedSize(expressViewWidth, 0)
        .build();
    //请求信息流广告，加载到后保存第一个广告
    mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
      @Override public void onError(int code, String message) {
        if (listener != null) listener.onFailed(new ADError(code, message));
      }

      // A null or empty list is dropped without telling the listener. Otherwise only the first ad
      // is kept.
      @Override public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        if (ads == null || ads.isEmpty()) return;
        expressAd = ads.get(0);
        if (listener != null) listener.onAdLoader();
      }
    });
  }

  /**
   * Releases the SDK ad and clears the activity reference and the listener.
   */
  @Override public void destroy() {
    if (expressAd != null) {
      expressAd.destroy();
      expressAd = null;
    }
    if (activityRef != null) {
      activityRef.clear();
      activityRef = null;
    }
    listener = null;
  }

  @Override public void loadAD() {
    // Source 2 selects this SDK's entries in the configuration. The result is passed on as it is,
    // even when null.
    final String adCodeId = AdConfigHolder.getSourceIdByAdId(2, codeId);
    // A width of 0 means the container has not been laid out yet, so loading waits for a layout
    // pass that gives it a width.
    if (container.getWidth() == 0) {
      if (layoutListener == null) {
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override public void onGlobalLayout() {
            // Layout passes that still report width 0 are ignored, and the listener stays
            // registered for the next one.
            if (container.getWidth() == 0) return;
            if (layoutListener != null) container.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            loadExpressAd(adCodeId, AppUtils.pxToDp(container.getWidth()));
          }
        };
      }
      container.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    } else {
      loadExpressAd(adCodeId, AppUtils.pxToDp(container.getWidth()));
    }
  }

  @Override public void show() {

    // Returns without rendering if destroy() has run or the activity has been collected.
    if (activityRef == null) return;
    if (activityRef.get() == null) return;
    expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
      @Override public void onAdClicked(View view, int type) {
        if (listener != null) listener.onADClicked();
      }

      @Override public void onAdShow(View view, int type) {
        if (listener != null) listener.onADExposure();
      }

      @Override public void onRenderFail(View view, String msg, int code) {
        if (listener != null) listener.onFailed(new ADError(code, msg));
      }

      // Only a successful render puts the ad view into the container, replacing whatever it held.
      @Override public void onRenderSuccess(View view, float width, float height) {
        if (container != null) {
          container.removeAllViews();
          container.addView(view);
        }
      }
    });

    // Choosing any dislike reason empties the container.
    expressAd.setDislikeCallback(activityRef.get(), new TTAdDislike.DislikeInteractionCallback() {
      @Override public void onSelected(int position, String value, boolean enforce) {
        container.removeAllViews();
      }

      @Override public void onCancel() {
      }

      @Override public void onShow() {
      }
    });

    // Render results arrive through onRenderSuccess or onRenderFail above.
    expressAd.render();
  }
}
