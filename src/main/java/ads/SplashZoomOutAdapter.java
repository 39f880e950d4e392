package ads;

import com.qq.e.ads.splash.SplashADListener;

/**
 * 广点通开屏回调的基类
 */
public abstract class SplashZoomOutAdapter implements SplashADListener {
}
