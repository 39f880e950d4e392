// Stand-in for the GDT ad SDK's manager: keeps the app id it was initialised with. The GDT plugin that
// implements the ad objects (POFactory) is fetched by the real SDK from its server, which isn't rebuilt,
// so getPM().getPOFactory() gives none and the ad objects report their error.
package com.qq.e.comm.managers;

import android.content.Context;

import com.qq.e.comm.pi.POFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GDTADManager {
    public static final ExecutorService INIT_EXECUTOR = Executors.newSingleThreadExecutor();
    private static final GDTADManager INSTANCE = new GDTADManager();
    private volatile Context context;
    private final AppStatus appStatus = new AppStatus();
    private final PM pm = new PM();

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean initWith(Context context, String appId) {
        if (context == null || appId == null || appId.isEmpty()) {
            return false;
        }
        this.context = context.getApplicationContext();
        appStatus.appId = appId;
        return true;
    }

    public boolean isInitialized() {
        return context != null;
    }

    public AppStatus getAppStatus() {
        return appStatus;
    }

    public PM getPM() {
        return pm;
    }

    public static class AppStatus {
        private volatile String appId;

        public String getAPPID() {
            return appId;
        }
    }

    public static class PM {
        public POFactory getPOFactory() {
            return null;
        }
    }
}
