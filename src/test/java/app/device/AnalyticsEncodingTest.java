package app.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.util.Base64;

import com.bytedance.embedapplog.AppLog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

import app.crypto2.StringDecoder;

/** The analytics SDK's request encodings and its queue for events logged before it starts. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsEncodingTest {

    private static String gunzip(byte[] bytes) throws Exception {
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void bodyAndQueryAreCompressedAndTheQueryMovesIntoOneParameter() throws Exception {
        assertEquals("{\"a\":1}", gunzip(AppLog.toEncryptByte("{\"a\":1}")));

        String url = HttpUtil.encryptUrl("http://127.0.0.1/applog/register?os=android&ver=3");

        Uri uri = Uri.parse(url);
        assertEquals(1, uri.getQueryParameterNames().size());
        String packed = uri.getQueryParameter(uri.getQueryParameterNames().iterator().next());
        assertEquals("os=android&ver=3", gunzip(Base64.decode(packed, Base64.URL_SAFE)));
    }

    @Test
    public void eventsBeforeTheStartAreQueuedAndTheOldestMoveToTheBackupBeyond200() {
        EventDispatcher.instance = null;
        EventQueue.events.clear();
        EventQueue.backupEvents.clear();
        JsonRecord first = new JsonRecord("first", new JSONObject());
        EventDispatcher.addEvent(first);
        for (int i = 0; i < 201; i++) {
            EventDispatcher.addEvent(new JsonRecord("e" + i, new JSONObject()));
        }

        assertEquals(201, EventQueue.events.size());
        assertEquals(1, EventQueue.backupEvents.size());
        assertSame(first, EventQueue.backupEvents.get(0));
        assertTrue(EventQueue.events.contains(EventQueue.events.getLast()));
    }

    @Test
    public void anEventThatFailsToParseIsDroppedAndTheRestAreHandedOver() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication.setProcessName(app.getPackageName() + ":push");
        EventDispatcher dispatcher = new EventDispatcher();
        dispatcher.application = app;
        dispatcher.appConfig = new AppConfig(app, null);
        dispatcher.pendingEvents.add(new JsonRecord("kept", new JSONObject()));

        dispatcher.processBatch(new String[]{"not json"});

        assertEquals(1, shadowOf(app).getBroadcastIntents().get(0).getStringArrayExtra(StringDecoder.decode("")).length);
    }
}
