package ad.download.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.download.model.AdCache;
import app.download.segment.DownloadInfo;
import app.download2.DownloadHost;
import app.model.info.AdRequest;
import app.model.info.AttributionInfo;
import app.model.info.ViewSettings;

/** The ad APK download's click path: a bound ad's click reaches the download engine. */
@RunWith(RobolectricTestRunner.class)
public class AdDownloadClickTest {

    @Test
    public void aClickOnABoundAdStartsItsDownloadInTheEngine() {
        Context context = RuntimeEnvironment.getApplication();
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
    }
}
