package app.cache.error;

public interface AuthError {
}
