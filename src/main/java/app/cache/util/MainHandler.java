package app.cache.util;

public class MainHandler {
}
