package com.kwad.sdk.core.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.TextUtils;

import com.kwad.sdk.KsAdSDKImpl;
import com.kwad.sdk.core.device.oaid.ActionIdClient;
import com.kwad.sdk.core.device.oaid.ServiceIdClient;
import com.kwad.sdk.utils.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdHelperTest {

    @Test
    public void storedOaidIsUsedWithoutAskingTheVendorServices() {
        Context context = RuntimeEnvironment.getApplication();
        KsAdSDKImpl.get().init(context, null);
        PrefsUtils.saveDeviceId(context, "oaid-1");
        assertEquals("oaid-1", DeviceIdHelper.getOaid());
    }

    // The bind succeeds, but the connection never arrives (the main looper, which delivers it, doesn't run here).
    private static String fetchOffTheMainThread(Callable<String> fetchId) throws Exception {
        FutureTask<String> task = new FutureTask<>(fetchId);
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        thread.start();
        return task.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void actionServiceThatNeverConnectsEndsTheFetch() throws Exception {
        assertTrue(TextUtils.isEmpty(fetchOffTheMainThread(new ActionIdClient(RuntimeEnvironment.getApplication())::fetchId)));
    }

    @Test
    public void oaidServiceThatNeverConnectsEndsTheFetch() throws Exception {
        assertTrue(TextUtils.isEmpty(fetchOffTheMainThread(new ServiceIdClient(RuntimeEnvironment.getApplication())::fetchId)));
    }
}
