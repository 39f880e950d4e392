package report.core;

import android.content.Context;

/**
 * Configuration of the report client: the context and the report address.
 */
public class CacheFactory {
    public static CacheFactory instance;

    public final Context context;
    public final String url;

    public CacheFactory(Context context, String url) {
        this.context = context;
        this.url = url;
    }
}
