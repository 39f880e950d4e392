package app.downloader.sdk.engine.core.network;

public class TransferState {
}
