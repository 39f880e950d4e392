package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Parcel;
import android.provider.Settings;

import com.bytedance.embedapplog.IOaidObserver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import app.crypto2.StringDecoder;

/**
 * The OAID job as the analytics loader starts it: the fetcher takes the device's id source from the
 * factory, asks it on its own thread and tells the observer. The vendor's package, setting and service
 * names are hidden (empty), so the test's vendor package, setting and service answer under those names.
 */
@RunWith(RobolectricTestRunner.class)
public class OaidFetcherTest {
    private Application app;
    private final BlockingQueue<String> loaded = new ArrayBlockingQueue<>(1);

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PackageInfo vendor = new PackageInfo();
        vendor.packageName = StringDecoder.decode("");
        vendor.applicationInfo = new ApplicationInfo();
        vendor.applicationInfo.packageName = vendor.packageName;
        shadowOf(app.getPackageManager()).installPackage(vendor);
        OaidFetcher.observer = new IOaidObserver() {
            @Override
            public void onOaidLoaded(IOaidObserver.Oaid oaid) {
                loaded.offer(String.valueOf(oaid.id));
            }
        };
    }

    private String fetch() throws InterruptedException {
        ComponentRegistry.tracker.compute(app).requestOaid();
        String id = loaded.poll(10, TimeUnit.SECONDS);
        return id;
    }

    @Test
    public void idFromTheSystemSetting() throws Exception {
        Settings.Global.putString(app.getContentResolver(), StringDecoder.decode(""), "oaid-from-settings");

        assertEquals("oaid-from-settings", fetch());
        assertTrue(new SessionConfigStore(app).prefs.getAll().size() > 0);
    }

    @Test
    public void idFromTheVendorServiceWhenTheSettingIsEmpty() throws Exception {
        Settings.Global.putString(app.getContentResolver(), StringDecoder.decode(""), null);
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                reply.writeNoException();
                if (code == 1) {
                    reply.writeString("oaid-from-service");
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
        };
        Intent bind = new Intent(StringDecoder.decode("")).setPackage(StringDecoder.decode(""));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("vendor", "IdService"), service);
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true);

        assertEquals("oaid-from-service", fetch());
    }

    @Test
    public void theObserverIsToldWhenTheVendorServiceCannotBeBound() throws Exception {
        Settings.Global.putString(app.getContentResolver(), StringDecoder.decode(""), null);
        shadowOf(app).declareActionUnbindable(StringDecoder.decode(""));

        assertNotNull(fetch());
    }
}
