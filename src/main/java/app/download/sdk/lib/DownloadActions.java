package app.download.sdk.lib;

import app.download.sdk.lib.delay.CheckCallback;

public interface DownloadActions {
    /** Told whether the delayed step may go on. */
    interface Callback extends CheckCallback {
        void onResult(boolean goOn);
    }
}
