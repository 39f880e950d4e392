package app.session;

import android.content.Context;

import app.session2.SessionStore;

import com.ta.utdid2.device.UTDevice;

/** The payment SDK's context (the one it was started with) and this device's id (its utdid). */
public class DeviceIdProvider {
    private static DeviceIdProvider instance;

    public Context context;

    public static synchronized DeviceIdProvider getInstance() {
        if (instance == null) {
            instance = new DeviceIdProvider();
        }
        if (instance.context == null) {
            instance.context = SessionStore.appContext;
        }
        return instance;
    }

    public String getDeviceId() {
        return UTDevice.getUtdid(context);
    }
}
