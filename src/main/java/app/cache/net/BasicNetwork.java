package app.cache.net;

public class BasicNetwork {
}
