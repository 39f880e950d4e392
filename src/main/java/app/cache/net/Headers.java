package app.cache.net;

public interface Headers {
}
