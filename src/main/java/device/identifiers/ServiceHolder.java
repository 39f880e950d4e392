package device.identifiers;

import android.content.Context;

/** The context the phone-property reader takes its system service from. */
public final class ServiceHolder {
    public static volatile Context context;

    private ServiceHolder() {
    }
}
