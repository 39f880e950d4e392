package app.cache.error;

public class RequestError {
}
