package app.cache.net;

public class RequestQueue {
}
