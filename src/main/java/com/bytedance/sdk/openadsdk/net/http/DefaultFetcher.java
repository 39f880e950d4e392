/*
 * Sends a ClientInfo request through the configured network stack, or a new HttpStack when none is
 * configured, and wraps the raw reply in a NetworkResponse.
 */
package com.bytedance.sdk.openadsdk.net.http;

import lib.sdk.component.base.net.core.HttpResponse;
import lib.sdk.component.base.net.core.HttpStack;
import lib.sdk.component.base.net.core.Request;
import lib.sdk.component.base.net.core.RetryPolicy;
import lib.sdk.component.base.net.error.RequestError;
import lib.sdk.component.base.net.stack.Network;
import com.bytedance.sdk.openadsdk.config.AdConfigHolder;

import java.io.IOException;

public class DefaultFetcher implements Fetcher {

    private Network httpStack;

    /**
     * The stack is chosen once per fetcher, so later changes to the configured network do not
     * reach this instance.
     */
    public DefaultFetcher() {
        httpStack = AdConfigHolder.getNetwork();

        if (httpStack == null) {
            httpStack = new HttpStack();
        }
    }

    @Override
    public AbstractResponse fetch(final ClientInfo request) throws IOException, RequestError {
        final Request noop = new NoopRequest(request.method, request.url);

        // When there is a custom time-out time, reset the time-out time
        if (request.timeout != -1) {
            RetryPolicy policy = new RetryPolicy();
            // The cast keeps only the low 32 bits, so a timeout above Integer.MAX_VALUE wraps to a
            // different value.
            policy.timeoutMs = (int) request.timeout;
            noop.setRetryPolicy(policy);
        }

        // IOException and RequestError from the stack pass straight to the caller, and no response
        // object is built.
        final HttpResponse response = httpStack.performRequest(noop, request.tag);
        return new NetworkResponse(response, request);
    }
}
