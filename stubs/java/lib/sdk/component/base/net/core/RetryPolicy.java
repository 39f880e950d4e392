package lib.sdk.component.base.net.core;

// Stand-in for the TT SDK's network component RetryPolicy (not in the first commit): a request's timeout.
public class RetryPolicy {
    public int timeoutMs = 10000;
}
