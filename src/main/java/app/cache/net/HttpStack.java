package app.cache.net;

public class HttpStack {
}
