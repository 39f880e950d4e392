package app.cache.config;

public interface RefreshListener {
}
