package download.network;

public interface LoadFailureCallback {
}
