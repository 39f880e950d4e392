/*
 * Holds one shared DeviceIdentity, created when the class loads.
 */
package device.identity;

public final class DeviceIdentityHolder {
    public static final DeviceIdentity instance = new DeviceIdentity();
}
