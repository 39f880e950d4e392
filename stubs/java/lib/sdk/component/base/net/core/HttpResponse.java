package lib.sdk.component.base.net.core;

import java.io.InputStream;
import java.util.List;

// Stand-in for the TT SDK's network component HttpResponse (not in the first commit): status, headers and body stream.
public class HttpResponse {
    public final int statusCode;
    public final List<Header> headers;
    public final InputStream stream;

    public HttpResponse(int statusCode, List<Header> headers, InputStream stream) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.stream = stream;
    }

    public List<Header> getHeaders() {
        return headers;
    }
}
