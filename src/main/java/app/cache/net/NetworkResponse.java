package app.cache.net;

public interface NetworkResponse {
}
