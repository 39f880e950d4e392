package lib.sdk.component.base.net.core;

// Stand-in for the TT SDK's network component Response (not in the first commit): a parsed result and its listener.
public class Response {

    public interface Listener {
        void onResponse(Response response);
    }
}
