package app.cache.net;

public class Response2 {
}
