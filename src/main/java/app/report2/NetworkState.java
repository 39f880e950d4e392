package app.report2;

import android.content.Context;
import android.net.NetworkInfo;

/** The current network as the location requests see it, kept from the application context. */
public final class NetworkState {
    public Context context;

    public static final class Holder {
        public static final NetworkState INSTANCE = new NetworkState();
    }

    public void init(Context context) {
        if (this.context == null && context != null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public boolean isConnected() {
        NetworkInfo info = context == null ? null : DeviceInfo3.getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }
}
