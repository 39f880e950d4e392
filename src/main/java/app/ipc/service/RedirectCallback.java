package app.ipc.service;

import java.util.List;

/** Receives the urls to try instead; redirected tells whether any came. */
public abstract class RedirectCallback {
    public boolean redirected;

    public abstract void onRedirect(List<String> urls);
}
