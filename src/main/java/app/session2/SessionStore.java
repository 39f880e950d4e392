package app.session2;

import android.content.Context;

/**
 * The application context the payment SDK's helpers work with; set when the SDK starts. Its one
 * instance holds the id the payment server gave this device and that id's channel, empty until stored.
 */
public class SessionStore {
    public static Context appContext;
    private static SessionStore instance;

    public String storedId;
    public String channel;

    public static synchronized SessionStore getInstance(Context context) {
        if (appContext == null) appContext = context.getApplicationContext();
        if (instance == null) instance = new SessionStore();
        return instance;
    }
}
