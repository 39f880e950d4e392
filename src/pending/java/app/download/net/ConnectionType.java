package app.download.net;

public interface ConnectionType {
}
