package app.js.bridge;

import android.content.Context;

/** The context a bridge call runs in: the bridge's context and the url of the calling page. */
public class AdErrorCodes {
    public Context context;
    public String currentUrl;
}
