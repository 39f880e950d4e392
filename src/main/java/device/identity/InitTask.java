/*
 * Runnable that records the owner's package name, shares it with DeviceInfoRegistry, then runs
 * DeviceIdentity.init. A null context reports failure -3 instead, and any other Throwable is
 * swallowed.
 */
package device.identity;

import app.crypto2.StringDecoder;
import app.identity.device.DeviceInfoRegistry;

public final class InitTask implements Runnable {
    public DeviceIdentity owner;

    public InitTask(DeviceIdentity owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            if (owner.context == null) {
                owner.callback.onFailure(-3, StringDecoder.decode(""));
                return;
            }
            final String name = owner.context.getPackageName();
            owner.packageName = name;
            DeviceInfoRegistry.instance.packageName = owner.packageName;
            DeviceIdentity.init(owner, owner.callback);
        } catch (Throwable e) {
        }
    }
}
