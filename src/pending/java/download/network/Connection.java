package download.network;

public interface Connection {
}
