package com.zh.pocket.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.zh.pocket.ads.banner.BannerAD;
import com.zh.pocket.ads.banner.BannerADListener;
import com.zh.pocket.ads.fullscreen_video.FullscreenVideoAD;
import com.zh.pocket.ads.fullscreen_video.FullscreenVideoADListener;
import com.zh.pocket.ads.interstitial.InterstitialAD;
import com.zh.pocket.ads.interstitial.InterstitialADListener;
import com.zh.pocket.ads.nativ.NativeAD;
import com.zh.pocket.ads.nativ.NativeADListener;
import com.zh.pocket.ads.reward_video.RewardVideoAD;
import com.zh.pocket.ads.reward_video.RewardVideoADListener;
import com.zh.pocket.ads.splash.SplashAD;
import com.zh.pocket.ads.splash.SplashADListener;
import com.zh.pocket.http.bean.ADError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ads.AdErrorCodes;
import ads.AdTestSupport;
import stubserver.AdServer;

/**
 * Each loader against the ad server stand-in (no ad) and, once the server has named a source, against
 * that source's SDK stand-in: the SDK's failure is reported, the loader asks the server once more, and
 * the caller's listener ends in its failure callback.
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

    /** The SDK stand-in's error went to the server, then the second ad/info answer (no ad) ended the load. */
    private void assertSdkFailureReportedThenGaveUp(int sdkErrorCode) throws InterruptedException {
        AdTestSupport.waitFor(() -> !failures.isEmpty());
        assertEquals(AdErrorCodes.LOAD_FAILED.code, failures.get(0).getCode());
        AdTestSupport.waitFor(() -> AdTestSupport.served("ad/error_report") == 1);
        assertEquals(1, AdTestSupport.served("ad/info"));
        String report = AdServer.requests.stream().filter(r -> r.startsWith("ad/error_report")).findFirst().get();
        assertTrue(report, report.contains("code=" + sdkErrorCode));
        assertTrue(report, report.contains("re_request=false"));
    }

    @Test
    public void bannerWithTheAppsListenerHidesItsContainerWhenTheServerHasNoAd() throws Exception {
        BannerAD banner = new BannerAD(activity, "banner_home");
        banner.setBannerADListener(new ads.banner.BannerListener(container));
        banner.loadAD(container);

        AdTestSupport.waitFor(() -> container.getVisibility() == View.GONE);
        assertTrue(AdServer.requests.get(0), AdServer.requests.get(0).startsWith("ad/info?") && AdServer.requests.get(0).contains("adsense_id=banner_home"));
    }

    @Test
    public void bannerFromGdtFailsInTheSdkThenRetriesOnce() throws Exception {
        BannerAD banner = new BannerAD(activity, "banner_home");
        banner.setBannerADListener(new BannerListener());
        banner.loadAD(container);
        AdTestSupport.waitFor(() -> !failures.isEmpty());
        failures.clear();
        AdServer.requests.clear();

        banner.onAdLoaded(AdTestSupport.adInfo(1));

        assertSdkFailureReportedThenGaveUp(com.qq.e.comm.util.AdError.NO_AD.getErrorCode());
        assertEquals(1, container.getChildCount());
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
    public void splashFromKsFailsInTheSdkThenRetriesOnce() throws Exception {
        SplashAD splash = new SplashAD(activity, "banner_home", new SplashListener());
        splash.show(container);
        AdTestSupport.waitFor(() -> !failures.isEmpty());
        failures.clear();
        AdServer.requests.clear();

        splash.onAdLoaded(AdTestSupport.adInfo(3));

        assertSdkFailureReportedThenGaveUp(com.kwad.sdk.api.KsLoadManager.NO_AD);
    }

    @Test
    public void interstitialFromGdtFailsInTheSdkThenRetriesOnce() throws Exception {
        InterstitialAD ad = new InterstitialAD(activity, "banner_home");
        ad.setInterstitialADListener(new InterstitialListener());

        ad.onAdLoaded(AdTestSupport.adInfo(1));

        assertSdkFailureReportedThenGaveUp(com.qq.e.comm.util.AdError.NO_AD.getErrorCode());
    }

    @Test
    public void fullscreenVideoFromKsFailsInTheSdkThenRetriesOnce() throws Exception {
        FullscreenVideoAD ad = new FullscreenVideoAD(activity, "banner_home");
        ad.setFullscreenVideoADListener(new FullscreenListener());

        ad.onAdLoaded(AdTestSupport.adInfo(3));

        assertSdkFailureReportedThenGaveUp(com.kwad.sdk.api.KsLoadManager.NO_AD);
    }

    @Test
    public void rewardVideoFromTtFailsInTheSdkThenRetriesOnce() throws Exception {
        RewardVideoAD ad = new RewardVideoAD(activity, "banner_home");
        ad.setRewardVideoADListener(new RewardListener());

        ad.onAdLoaded(AdTestSupport.adInfo(2));

        assertSdkFailureReportedThenGaveUp(com.bytedance.sdk.openadsdk.TTAdNative.NO_AD);
    }

    @Test
    public void nativeFromKsFailsInTheSdkThenRetriesOnce() throws Exception {
        NativeAD ad = new NativeAD(activity, container, "banner_home");
        ad.setNativeADListener(new NativeListener());

        ad.onAdLoaded(AdTestSupport.adInfo(3));

        assertSdkFailureReportedThenGaveUp(com.kwad.sdk.api.KsLoadManager.NO_AD);
    }

    @Test
    public void positionWithoutSourceEndsBeforeTheSdk() throws Exception {
        InterstitialAD ad = new InterstitialAD(activity, "unknown_position");
        ad.setInterstitialADListener(new InterstitialListener());

        ad.onAdLoaded(AdTestSupport.adInfo(3));

        AdTestSupport.waitFor(() -> !failures.isEmpty() && AdTestSupport.served("ad/error_report") == 1);
        String report = AdServer.requests.stream().filter(r -> r.startsWith("ad/error_report")).findFirst().get();
        assertTrue(report, report.contains("code=" + AdErrorCodes.NoConfigError.code));
    }

    private class BannerListener implements BannerADListener {
        @Override public void onADClicked() { }
        @Override public void onADClosed() { }
        @Override public void onADExposure() { }
        @Override public void onFailed(ADError error) { failures.add(error); }
        @Override public void onSuccess() { }
    }

    private class SplashListener implements SplashADListener {
        @Override public void onADClicked() { }
        @Override public void onADDismissed() { }
        @Override public void onADExposure() { }
        @Override public void onADTick(long millisUntilFinished) { }
        @Override public void onFailed(ADError error) { failures.add(error); }
    }

    private class InterstitialListener implements InterstitialADListener {
        @Override public void onADClicked() { }
        @Override public void onADClosed() { }
        @Override public void onADExposure() { }
        @Override public void onAdLoader() { }
        @Override public void onFailed(ADError error) { failures.add(error); }
        @Override public void onSuccess() { }
    }

    private class NativeListener implements NativeADListener {
        @Override public void onADClicked() { }
        @Override public void onADClosed() { }
        @Override public void onADExposure() { }
        @Override public void onAdLoader() { }
        @Override public void onFailed(ADError error) { failures.add(error); }
    }

    private class FullscreenListener implements FullscreenVideoADListener {
        @Override public void onADClicked() { }
        @Override public void onADClosed() { }
        @Override public void onADExposure() { }
        @Override public void onADLoaded() { }
        @Override public void onADShow() { }
        @Override public void onError(ADError error) { failures.add(error); }
        @Override public void onPreload() { }
        @Override public void onSkippedVideo() { }
        @Override public void onSuccess() { }
        @Override public void onVideoCached() { }
        @Override public void onVideoComplete() { }
    }

    private class RewardListener implements RewardVideoADListener {
        @Override public void onADClicked() { }
        @Override public void onADClosed() { }
        @Override public void onADExpose() { }
        @Override public void onADLoaded() { }
        @Override public void onADShow() { }
        @Override public void onFailed(ADError error) { failures.add(error); }
        @Override public void onPreload() { }
        @Override public void onReward() { }
        @Override public void onSkippedVideo() { }
        @Override public void onSuccess() { }
        @Override public void onVideoCached() { }
        @Override public void onVideoComplete() { }
    }
}
