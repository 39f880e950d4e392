package lib.sdk.component.base.net.error;

// Stand-in for the TT SDK's network component AuthError (not in the first commit): refused for authentication.
public class AuthError extends RequestError {

    public AuthError(String message, Throwable cause) {
        super(message, cause);
    }
}
