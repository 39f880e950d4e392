package app.download.sdk.engine.core.connect;

public class NetClient {
}
