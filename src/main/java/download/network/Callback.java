package download.network;

public interface Callback {
}
