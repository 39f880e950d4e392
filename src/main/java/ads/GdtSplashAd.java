/*
 * Shows a splash ad through the com.qq.e SDK. show() maps the ad ID to a code ID under source 1,
 * adds a full-size frame for the ad and an overlay holding a countdown label, then creates the
 * SDK's SplashAD with that label as its skip view. The frame waits for its first layout pass
 * before asking the SDK to show the ad into it, so splashAd must already be assigned by then. SDK
 * callbacks are forwarded to the caller's SplashADListener, and destroy() drops the listener, ad
 * and activity reference.
 */
package ads;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.crypto2.StringDecoder;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.comm.util.AdError;
import com.zh.pocket.R;
import com.zh.pocket.ads.splash.SplashADListener;
import com.zh.pocket.http.bean.ADError;

import java.lang.ref.WeakReference;

/**
 * 开屏广告
 */
public class GdtSplashAd implements AdDisplay {
  /**
   * This is the caller's ad ID, which is mapped to the SDK code ID through AdConfigHolder under
   * source 1.
   */
  public String codeId;
  public SplashAD splashAd;
  public SplashADListener listener;
  /**
   * The reference is weak so this object does not keep the activity alive. Once it is cleared,
   * show() returns without doing anything.
   */
  public WeakReference<Activity> activityRef;

  /**
   * The label is passed to SplashAD as the skip view and relabeled on each countdown tick.
   */
  public TextView hintView;

  @Override public void show(final ViewGroup adContainer) {
    if (adContainer == null) {
      throw new IllegalArgumentException(StringDecoder.decode(""));
    }
    // Source 1 selects this SDK's entries in the configuration. A missing mapping is reported as
    // NoConfigError before any view is added.
    String codeIdConfig = AdConfigHolder.getSourceIdByAdId(1, codeId);
    if (TextUtils.isEmpty(codeIdConfig)) {
      if (listener != null) listener.onFailed(AdErrorCodes.NoConfigError.toAdError());
      return;
    }
    Activity activity = null;
    if (activityRef != null) activity = activityRef.get();
    // Here the method returns without notifying the listener, unlike the configuration failure
    // above.
    if (activity == null) return;
    //创建并添加广告容器，
    int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
        AppHolder.getApplication().getResources().getDisplayMetrics());

    // This frame receives the ad. Its global-layout listener runs once the frame is laid out and
    // only then calls showAd.
    FrameLayout container = new FrameLayout(activity);
    container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

      @Override public void onGlobalLayout() {
        // 容器布局完成后展示开屏广告
        splashAd.showAd(container);
        // Unregistering stops later layout passes from calling showAd again.
        container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      }
    });

    container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    adContainer.addView(container);

    RelativeLayout skipContainer = new RelativeLayout(activity);
    //创建并设置跳过布局
    hintView = new TextView(activity);
    hintView.setGravity(Gravity.CENTER);
    hintView.setTextSize(12);
    hintView.setText(StringDecoder.decode(""));
    hintView.setTextColor(Color.parseColor(StringDecoder.decode("")));
    // The label height is a fourteenth of the screen width using integer division, so a width of
    // 1080 px gives 1080 / 7 / 2 = 77 px.
    int height = AppUtils.getScreenWidthPx(activity) / 7 / 2;
    RelativeLayout.LayoutParams hintParams =
        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, height);
    hintParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    hintParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    // dp holds the pixel size of one dp truncated to an int. At density 2.75 it is 2, so each 16
    // dp margin becomes 32 px.
    hintParams.setMargins(0, 16 * dp, 16 * dp, 0);
    hintView.setLayoutParams(hintParams);
    //将跳过布局添加到跳过容器中
    skipContainer.addView(hintView);
    //添加跳过容器到广告容器中
    adContainer.addView(skipContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
    //展示广告
    container.setVisibility(View.VISIBLE);
    //创建开屏广告，参数依次为activity、跳过按钮、代码位id、监听器和拉取超时时间
    splashAd = new SplashAD(activity, hintView, codeIdConfig, new SplashZoomOutAdapter() {
      @Override public void onADClicked() {
        if (listener != null) listener.onADClicked();
      }

      @Override public void onADDismissed() {
        if (listener != null) listener.onADDismissed();
      }

      @Override public void onADExposure() {
        if (listener != null) listener.onADExposure();
      }

      // The SDK's error code and message are copied into the caller's ADError type.
      @Override public void onNoAD(AdError adError) {
        if (listener != null) listener.onFailed(new ADError(adError.getErrorCode(), adError.getErrorMsg()));
      }

      // Each tick restyles the label with a decoded color and a circle background, then shows the
      // remaining seconds rounded. For example, 3400 ms gives round(3.4) = 3.
      @Override public void onADTick(long millisUntilFinished) {
        if (listener != null) listener.onADTick(millisUntilFinished);
        hintView.setTextColor(Color.parseColor(StringDecoder.decode("")));
        hintView.setBackground(ContextCompat.getDrawable(container.getContext(), R.drawable.le_background_circle));
        if (hintView != null) {
          hintView.setText(String.format(StringDecoder.decode(""),
              Math.round(millisUntilFinished / 1000f)));
        }
      }

      // Load and present events are not forwarded to the listener.
      @Override public void onADLoaded(long expireTimestamp) {
      }

      @Override public void onADPresent() {
      }
    }, 4000);
  }

  /**
   * The constructor only stores its arguments; nothing is requested until show().
   */
  public GdtSplashAd(Activity activity, String codeId, SplashADListener listener) {
    this.activityRef = new WeakReference<>(activity);
    this.codeId = codeId;
    this.listener = listener;
  }

  /**
   * Views added by show() stay in place. Callbacks that arrive later read the nulled listener and
   * forward nothing.
   */
  @Override public void destroy() {
    splashAd = null;
    listener = null;
    if (activityRef != null) {
      activityRef.clear();
      activityRef = null;
    }
  }
}
