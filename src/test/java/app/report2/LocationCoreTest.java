package app.report2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellIdentityGsmBuilder;
import org.robolectric.shadows.CellInfoGsmBuilder;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * A locate from the registered cell. The request is built (cell ids, gzip body, signed headers) and
 * handed to HttpRequester, whose HTTP method name is hidden, so it never leaves the phone: the fix
 * comes back as a network error (type 4).
 */
@RunWith(RobolectricTestRunner.class)
public class LocationCoreTest {

    @Test
    public void locateFromACellEndsInANetworkErrorWhenTheRequestCannotBeSent() throws Throwable {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        CellInfo cell = CellInfoGsmBuilder.newBuilder().setRegistered(true)
                .setCellIdentity(CellIdentityGsmBuilder.newBuilder().setMcc("460").setMnc("00")
                        .setLac(4566).setCid(12345).build())
                .build();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setAllCellInfo(Collections.singletonList(cell));
        ErrorLogger2.init(app);
        LocationCore core = new LocationCore();
        core.initialize(app);
        core.init();

        ParcelableRecord trace = new ParcelableRecord();
        LocationRecord fix = core.locate(trace);

        assertEquals(1, core.cellScanner.networkMode & 3);
        assertEquals(4, fix.type);
    }

    @Test
    public void aOneByteReplyIsReadWithoutAddedBytes() throws Exception {
        HttpURLConnection connection = new HttpURLConnection(new URL("http://locate.test/one-byte")) {
            @Override public int getResponseCode() { return HTTP_OK; }
            @Override public InputStream getInputStream() { return new ByteArrayInputStream(new byte[]{'1'}); }
            @Override public void connect() { }
            @Override public void disconnect() { }
            @Override public boolean usingProxy() { return false; }
        };

        HttpResponse2 reply = new HttpRequester().readResponse(new HttpRequester.ConnectionHolder(connection));

        assertArrayEquals(new byte[]{'1'}, reply.body);
    }

    @Test
    public void theRegisteredCellIsCurrentWhenThePhoneListsANeighbourFirst() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        CellInfo neighbour = CellInfoGsmBuilder.newBuilder().setRegistered(false)
                .setCellIdentity(CellIdentityGsmBuilder.newBuilder().setMcc("460").setMnc("00")
                        .setLac(4566).setCid(111).build())
                .build();
        CellInfo registered = CellInfoGsmBuilder.newBuilder().setRegistered(true)
                .setCellIdentity(CellIdentityGsmBuilder.newBuilder().setMcc("460").setMnc("00")
                        .setLac(4566).setCid(12345).build())
                .build();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setAllCellInfo(Arrays.asList(neighbour, registered));

        CellScanner scanner = new CellScanner(app);

        assertEquals(12345, scanner.current().cid);
        assertEquals(1, scanner.neighbors.size());
    }

    @Test
    public void aClientSendingNoIdIsNotSubscribedToFixes() {
        LocationService svc = new LocationService(RuntimeEnvironment.getApplication());
        svc.subscribers = new ArrayList<>();
        Message subscribe = Message.obtain(null, 13);
        subscribe.replyTo = new Messenger(new Handler(Looper.getMainLooper()));

        svc.new MessageHandler(Looper.getMainLooper()).handleMessage(subscribe);

        assertTrue(svc.subscribers.isEmpty());
    }
}
