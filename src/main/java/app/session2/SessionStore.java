package app.session2;

import android.content.Context;

/**
 * The application context the payment SDK's helpers work with; set when the SDK starts.
 */
public class SessionStore {
    public static Context appContext;
}
