package com.zh.pocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.qq.e.comm.managers.GDTADManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ads.ActivityTracker2;
import ads.AdTestSupport;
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
    public void withAStoredConfigInitStartsTheConfiguredSourcesAndWatchesForeground() throws Exception {
        AdTestSupport.storedConfig();
        int listeners = ActivityTracker2.getInstance().listeners.size();

        PocketSdk.initSDK(app, "", "app-1");

        assertEquals("gdt-app", GDTADManager.getInstance().getAppStatus().getAPPID());
        assertEquals(listeners + 1, ActivityTracker2.getInstance().listeners.size());
        AdTestSupport.waitFor(() -> AdTestSupport.served("medium/config") == 1);
        assertTrue(AdServer.requests.get(0), AdServer.requests.get(0).contains("app_id=app-1"));
    }
}
