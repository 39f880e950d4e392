package app.cache.net;

public class CacheDispatcher {
}
