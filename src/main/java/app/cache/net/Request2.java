package app.cache.net;

public class Request2 {
}
