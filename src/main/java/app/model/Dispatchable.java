package app.model;

import android.content.Context;

import model.DownloadEnvironment;

/** Starts the download of a bound ad, or shows its prompt first. */
public interface Dispatchable {
    void dispatch(long id);

    boolean showIfAvailable(Context context, long id, String mode, DownloadEnvironment listener, int hash);
}
