package com.bytedance.sdk.openadsdk.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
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
import app.download.callback.DownloadManager2;
import app.download.callback.DownloadStatusHandler;
import app.download.segment.DownloadChunk;
import download.network.DownloadScheduler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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

    @Test
    public void aRunningDownloadsProgressReachesTheAdsDownloadListener() {
        String url = "http://127.0.0.1:18080/download/tt-progress.apk";
        AppDownloadController controller = new AppDownloadController(context, downloadAd(url, "8484"), "embeded_ad");
        controller.setDialogEnabled(false);
        List<long[]> progress = new CopyOnWriteArrayList<>();
        controller.addDownloadListener(new TTAppDownloadListener() {
            public void onIdle() {}
            public void onDownloadActive(long total, long current, String fileName, String appName) {
                progress.add(new long[] {total, current});
            }
            public void onDownloadPaused(long total, long current, String fileName, String appName) {}
            public void onDownloadFailed(long total, long current, String fileName, String appName) {}
            public void onDownloadFinished(long total, String fileName, String appName) {}
            public void onInstalled(String fileName, String appName) {}
        }, false);
        controller.startDownload();
        shadowOf(Looper.getMainLooper()).idle();

        // the downloader sends no request here (hidden strings, README "Download engine"), so the step by
        // which it reports the server's answer (DownloadTask3 → onStart) stands in for the fetch
        DownloadScheduler engine = DownloadManager2.getScheduler();
        DownloadChunk running = engine.activeTasks.get(DownloadHost.getInstance(context).getDownloadInfo(url).getId());
        new DownloadStatusHandler(running, engine.handler).onStart(200 * 1024, null, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(progress.isEmpty());
        assertEquals(200 * 1024, progress.get(0)[0]);
    }
}
