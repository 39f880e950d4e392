package app.download.network;

public class RemoteServiceBridge {
}
