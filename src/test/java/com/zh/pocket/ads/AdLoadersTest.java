package com.zh.pocket.ads;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.zh.pocket.ads.fullscreen_video.FullscreenVideoAD;
import com.zh.pocket.ads.reward_video.RewardVideoAD;
import com.zh.pocket.ads.reward_video.RewardVideoADListener;
import com.zh.pocket.ads.reward_video_2.RewardVideoAD2;
import com.zh.pocket.ads.splash.SplashAD;
import com.zh.pocket.ads.splash.SplashADListener;
import com.zh.pocket.http.bean.ADConfigBean;
import com.zh.pocket.http.bean.ADError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import ads.AdConfigHolder;
import ads.AdErrorCodes;
import ads.AdTestSupport;
import ads.KsRewardAdAdapter;

/**
 * A loader against the ad server stand-in: a splash with no position asks for the config and ends in
 * its failure callback; a KS reward adapter given an empty source id reports the missing config.
 */
@RunWith(RobolectricTestRunner.class)
public class AdLoadersTest {
    private Activity activity;
    private FrameLayout container;
    private final List<ADError> failures = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        AdTestSupport.setUp(activity.getApplication());
        AdTestSupport.initSdk(activity.getApplication());
        AdTestSupport.storedConfig();
    }

    @Test
    public void splashWithoutPositionAsksForTheConfigAndFails() throws Exception {
        SplashAD splash = new SplashAD(activity, "", new SplashListener());
        splash.show(container);

        AdTestSupport.waitFor(() -> !failures.isEmpty());
        assertEquals(AdErrorCodes.CONFIG_LOAD_FAILED.code, failures.get(0).getCode());
        assertEquals(1, AdTestSupport.served("medium/config"));
    }

    @Test
    public void ksRewardWithAnEmptySourceIdReportsNoConfig() {
        AdConfigHolder.config = new Gson().fromJson("{\"ad\":[{\"id\":\"reward\",\"source\":3,\"source_id\":\"\"}]}", ADConfigBean.class);
        RewardVideoADListener listener = (RewardVideoADListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{RewardVideoADListener.class}, (p, m, a) -> m.getName().equals("onFailed") ? failures.add((ADError) a[0]) : null);
        new KsRewardAdAdapter(activity, "reward", listener).loadAD();
        assertEquals(AdErrorCodes.NoConfigError.code, failures.get(0).getCode());
    }

    @Test
    public void aFullscreenVideoAnsweredAfterDestroyBuildsNoAd() {
        FullscreenVideoAD ad = new FullscreenVideoAD(activity, "banner_home");
        ad.destroy();
        ad.onAdLoaded(AdTestSupport.adInfo(2));
    }

    @Test
    public void aRewardVideoAnsweredAfterDestroyBuildsNoAd() {
        RewardVideoAD ad = new RewardVideoAD(activity, "banner_home");
        ad.destroy();
        ad.onAdLoaded(AdTestSupport.adInfo(2));
        RewardVideoAD2 ad2 = new RewardVideoAD2(activity, "banner_home");
        ad2.destroy();
        ad2.onAdLoaded(AdTestSupport.adInfo(2));
    }

    private class SplashListener implements SplashADListener {
        @Override public void onADClicked() { }
        @Override public void onADDismissed() { }
        @Override public void onADExposure() { }
        @Override public void onADTick(long millisUntilFinished) { }
        @Override public void onFailed(ADError error) { failures.add(error); }
    }
}
