package app.cache;

import android.content.Context;

import app.config2.ConfigManager;

/** Brings the cached traffic config up to date when an ad screen comes to the front (at most once per interval). */
public class CacheTask implements Runnable {
    public final Context context;

    public CacheTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        ConfigManager.getInstance(context).maybeFetch();
    }
}
