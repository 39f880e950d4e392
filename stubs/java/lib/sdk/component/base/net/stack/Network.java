package lib.sdk.component.base.net.stack;

import lib.sdk.component.base.net.core.HttpResponse;
import lib.sdk.component.base.net.core.Request;
import lib.sdk.component.base.net.error.RequestError;

import java.io.IOException;

// Stand-in for the TT SDK's network component Network (not in the first commit): performs one request.
public interface Network {

    HttpResponse performRequest(Request request, Object tag) throws IOException, RequestError;
}
