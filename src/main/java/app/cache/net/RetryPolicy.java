package app.cache.net;

public class RetryPolicy {
}
