package ads;

import android.app.Activity;

/**
 * 需要传 Activity 的广告
 */
public interface ActivityAd {

    void showAD(Activity activity);

    /**
     * 销毁广告对象
     */
    void destroy();

    void loadAD();
}
