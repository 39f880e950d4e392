package lib.sdk.component.base.net.error;

// Stand-in for the TT SDK's network component RequestError (not in the first commit): a request that failed.
public class RequestError extends Exception {

    public RequestError(String message, Throwable cause) {
        super(message, cause);
    }
}
