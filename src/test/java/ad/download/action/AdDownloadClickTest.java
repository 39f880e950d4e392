package ad.download.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import app.crypto2.StringDecoder;

import app.download.model.AdCache;
import app.download.segment.DownloadInfo;
import app.download2.DownloadHost;
import app.download3.InstallHelper;
import app.foreground.ForegroundMonitor;
import app.install.InstallLauncher;
import app.model.info.AdRequest;
import app.model.info.AttributionInfo;
import app.model.info.ViewSettings;
import app.model.item.ItemRecord;
import download.listener.DownloadNotification;
import download.settings.DownloadSettings;

/** The ad APK download's click path: a bound ad's click reaches the download engine, and its file the installer. */
@RunWith(RobolectricTestRunner.class)
public class AdDownloadClickTest {

    @Test
    public void aClickOnABoundAdDownloadsInTheEngineAndTheFinishedFileOpensTheInstaller() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        AdRequest ad = new AdRequest();
        ad.slotId = "http://127.0.0.1:18080/download/ad-app.apk";
        ad.timestamp = 4242L;
        ad.headline = "Ad app";
        ad.subtitle = "com.example.adapp";
        DownloadHost host = DownloadHost.getInstance(context);
        assertNull(host.getDownloadInfo(ad.slotId));
        host.submitDownload(context, 1, null, ad);
        host.scheduleDownload(ad.slotId, ad.timestamp, 2, new AttributionInfo(), new ViewSettings());
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(AdCache.InstanceHolder.instance.getAd(ad.timestamp));
        // the engine holds the ad's task; its id stays 0 while the key format and digest name are hidden
        DownloadInfo info = host.getDownloadInfo(ad.slotId);
        assertNotNull(info);
        assertEquals("Ad app", info.getDisplayName());

        // once the file is there, the install steps run and the package installer opens it
        File apk = new File(info.directory, info.fileName);
        apk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[] {'P', 'K', 3, 4});
        }
        assertEquals(1, InstallHelper.installAsync(context, info.getId(), true));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(context).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(InstallHelper.PACKAGE_MIME, started.getType());
        assertEquals(apk.getAbsolutePath(), started.getData().getPath());
    }

    @Test
    public void aDownloadNotificationsActionIsAnImmutablePendingIntent() {
        // from Android 12 on, with target SDK 34, a PendingIntent that states neither FLAG_IMMUTABLE nor FLAG_MUTABLE is refused
        // (the notification itself can't be built here: its layout and string names are hidden)
        DownloadNotification item = new DownloadNotification(RuntimeEnvironment.getApplication(), 4545, "Ad app", null, "ad-app.apk", null);
        assertTrue(shadowOf(item.createActionIntent("", 2, 4545)).isImmutable());
    }

    @Test
    public void theStoragePromptHoldsADownloadOnlyWhenTheFreeSpaceIsShort() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        AdRequest ad = new AdRequest();
        ad.slotId = "http://127.0.0.1:18080/download/ad-space.apk";
        ad.timestamp = 4343L;
        DownloadHost host = DownloadHost.getInstance(context);
        host.submitDownload(context, 1, null, ad);
        host.scheduleDownload(ad.slotId, ad.timestamp, 2, new AttributionInfo(), new ViewSettings());
        shadowOf(Looper.getMainLooper()).idle();
        ItemRecord record = AdCache.InstanceHolder.instance.getAd(ad.timestamp);
        host.getDownloadInfo(ad.slotId).totalSize = 512 * 1024;
        // the prompt's switch and its size limit (in MB) are read under the same hidden key
        DownloadSettings.bindJson(record.downloadId, new JSONObject().put(StringDecoder.decode(""), 1));
        try {
            ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
            assertFalse(new StorageSpaceInterceptor().intercept(record, 2, null));
            ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10, 10, 10);
            assertTrue(new StorageSpaceInterceptor().intercept(record, 2, null));
        } finally {
            DownloadSettings.remove(record.downloadId);
        }
    }

    @Test
    public void aDelayedInstallInTheBackgroundGoesOnOnceWhenTheAppComesBack() throws Exception {
        DownloadInfo info = new DownloadInfo();
        info.id = 4444;
        ItemRecord record = new ItemRecord();
        record.timestamp = 4444L;
        record.downloadId = info.id;
        record.summary = "com.example.notinstalled";
        AdCache.InstanceHolder.instance.addAd(record);
        // the delay switch and the delayed-install switch are read under the same hidden key
        DownloadSettings.bindJson(info.id, new JSONObject().put(StringDecoder.decode(""), 1));
        ForegroundMonitor monitor = ForegroundMonitor.InstanceHolder.INSTANCE;
        AtomicInteger installs = new AtomicInteger();
        try {
            monitor.foregroundState = 0;
            new InstallLauncher().tryInstall(info, installs::incrementAndGet);
            assertEquals(0, installs.get());
            ForegroundMonitor.dispatchForeground(monitor);
            assertEquals(1, installs.get());
        } finally {
            monitor.foregroundState = -1;
            DownloadSettings.remove(info.id);
        }
    }

    @Test
    public void aPackageSetForAnAdsDownloadUrlFindsThatAd() {
        AdCache cache = new AdCache();
        ItemRecord ad = new ItemRecord();
        ad.timestamp = 4444L;
        ad.url = "http://127.0.0.1:18080/download/ad-renamed.apk";
        cache.ads.put(ad.timestamp, ad);
        assertEquals(1, cache.updateAdsFor("com.example.renamed", ad.url).size());
        assertSame(ad, cache.findAdById("com.example.renamed"));
    }

    @Test
    public void anAdRecordKeepsTheHiddenFooterOfItsViewSettings() {
        ViewSettings settings = new ViewSettings();
        settings.showFooter = false;
        ItemRecord record = new ItemRecord(new AdRequest(), new AttributionInfo(), settings, 0);
        assertFalse(record.getViewSettings().isShowFooter());
    }
}
