package app.download3;

import android.content.Context;

/** The host's say over the downloader's screens and network broadcasts. */
public interface DownloadStateCallback {
    /** Whether a connectivity broadcast should resume downloads. */
    boolean shouldHandle();

    /** The host's own dialog builder, or null for the default one. */
    DialogBuilder createDialogBuilder(Context context);
}
