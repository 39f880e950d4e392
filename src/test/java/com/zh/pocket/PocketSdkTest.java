package com.zh.pocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.qq.e.comm.managers.GDTADManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ads.ActivityTracker2;
import ads.AdTestSupport;
import ads.ConfigStore;
import stubserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class PocketSdkTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AdTestSupport.setUp(app);
    }

    @Test
    public void initSdkStoresOaidAsksMediumConfigAndStartsTheSources() throws Exception {
        AdTestSupport.storedConfig();
        int listeners = ActivityTracker2.getInstance().listeners.size();

        PocketSdk.initSDK(app, "", "app-1");

        assertTrue(GDTADManager.getInstance().isInitialized());
        assertEquals(listeners + 1, ActivityTracker2.getInstance().listeners.size());
        assertEquals(MdidSdkHelper.ZERO_OAID, ConfigStore.getInstance().prefs.getString(ConfigStore.SPKEY_OAID, null));
        AdTestSupport.waitFor(() -> AdTestSupport.served("medium/config") == 1);
        String request = AdServer.requests.get(0);
        assertTrue(request, request.contains("app_id=app-1"));
        assertTrue(request, request.contains("oaid=" + MdidSdkHelper.ZERO_OAID));
    }
}
