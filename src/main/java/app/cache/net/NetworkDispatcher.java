package app.cache.net;

public class NetworkDispatcher {
}
