package app.cache.util;

public class ConnectionUtils {
}
