package app.identity.device;

/** The one device-identity request of the process. */
public final class DeviceInfoRegistry {
    public static final DeviceInfo instance = new DeviceInfo();

    private DeviceInfoRegistry() {
    }
}
