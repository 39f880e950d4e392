package device.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;

import app.launcher.LaunchHolder;

/** The KS device-identity job: InitTask loads the stored id and builds the device payload. */
@RunWith(RobolectricTestRunner.class)
public class InitTaskTest {

    @Test
    public void initReportsTheDevicePayload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final String[] result = new String[2];
        DeviceIdentity identity = new DeviceIdentity();
        identity.context = app;
        identity.callback = new IdCallback() {
            @Override
            public void onSuccess(String storedId, String deviceId) {
                result[0] = storedId;
                result[1] = deviceId;
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                result[1] = "failure " + code;
            }
        };

        new InitTask(identity).run();

        assertNotNull(result[1]);
        assertEquals(app.getPackageName(), new JSONObject(result[1]).getString("package"));
        assertEquals(app.getPackageName(), identity.packageName);
    }

    @Test
    public void aSuccessWithoutSessionStillOpensTheLatch() {
        CountDownLatch latch = new CountDownLatch(1);
        LaunchHolder.instance.latch = latch;
        new IdLoadListener(new DeviceIdentity(), RuntimeEnvironment.getApplication()).onResult(true, null);
        assertEquals(0, latch.getCount());
    }
}
