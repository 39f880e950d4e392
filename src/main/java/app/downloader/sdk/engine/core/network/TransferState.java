package app.downloader.sdk.engine.core.network;

/** Network state that the transfer of segments reads: whether Wi-Fi was on when it last looked. */
public class TransferState {
    public static final String TAG = "TransferState";
    public static volatile boolean wifiConnected;
}
