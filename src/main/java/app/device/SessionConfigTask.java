package app.device;

import org.json.JSONException;

/**
 * Run once when a new session begins: fetches the remote settings for it.
 */
public class SessionConfigTask extends RemoteConfigFetcher {
    public boolean done;

    public SessionConfigTask(EventDispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    public long getNextFetchTime() {
        return done ? Long.MAX_VALUE : 0;
    }

    @Override
    public boolean doFetch() throws JSONException {
        done = true;
        return super.doFetch();
    }
}
