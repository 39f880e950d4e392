package app.cache.net;

public interface Header2 {
}
