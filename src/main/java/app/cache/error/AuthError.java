package app.cache.error;

/** The request could not be authorised (its headers could not be made, or the server refused it). */
public class AuthError extends RequestError {
    public AuthError(String message) {
        super(message, 401);
    }
}
