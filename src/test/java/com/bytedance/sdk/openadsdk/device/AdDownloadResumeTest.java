package com.bytedance.sdk.openadsdk.device;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.model.ClickInfo;
import com.bytedance.sdk.openadsdk.downloadnew.appdownload.AppDownloadController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.download.model.AdCache;
import app.download2.DownloadHost;

/** The TT SDK's ad download: a confirmed download ad goes through its controller into the download engine. */
@RunWith(RobolectricTestRunner.class)
public class AdDownloadResumeTest {
    private Application context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppContextHolder.setContext(context);
    }

    private static AdModel downloadAd(String url, String id) {
        AdModel ad = new AdModel();
        ad.setMaterialType(4);
        ad.setUniqueKey(id);
        ad.setSlotId("901121365");
        ClickInfo app = new ClickInfo();
        app.setClickId(url);
        app.setTargetUrl("com.example.adapp");
        ad.setVideoInfo(app);
        return ad;
    }

    @Test
    public void aConfirmedDownloadAdReachesTheDownloadEngine() {
        String url = "http://127.0.0.1:18080/download/tt-app.apk";
        DownloadHost host = DownloadHost.getInstance(context);
        assertNull(host.getDownloadInfo(url));

        DialogListenerManager.showDownloadDialog(downloadAd(url, "5151"), context, "embeded_ad");
        DialogListenerManager.showDialog("5151");
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(AdCache.InstanceHolder.instance.getAd(5151L));
        assertNotNull(host.getDownloadInfo(url));
    }

    @Test
    public void aCancelledDownloadDialogStartsNoDownload() {
        String url = "http://127.0.0.1:18080/download/tt-cancelled.apk";
        DialogListenerManager.showDownloadDialog(downloadAd(url, "7373"), context, "embeded_ad");
        DialogListenerManager.cancelDialog("7373");
        DialogListenerManager.showDialog("7373");
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(DownloadHost.getInstance(context).getDownloadInfo(url));
    }

    @Test
    public void aReleasedControllerNoLongerTakesClicks() {
        String url = "http://127.0.0.1:18080/download/tt-released.apk";
        AppDownloadController controller = new AppDownloadController(context, downloadAd(url, "6262"), "embeded_ad");
        controller.setDialogEnabled(false);
        controller.release();
        controller.startDownload();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(DownloadHost.getInstance(context).getDownloadInfo(url));
    }
}
