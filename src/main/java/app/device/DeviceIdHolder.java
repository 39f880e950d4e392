package app.device;

import java.util.concurrent.atomic.AtomicBoolean;

/** The stored device id of {@link DeviceIdParam}, read from the preferences once per process. */
public final class DeviceIdHolder {
    public static final AtomicBoolean initialized = new AtomicBoolean(false);
    public static volatile String deviceId;

    private DeviceIdHolder() {
    }
}
