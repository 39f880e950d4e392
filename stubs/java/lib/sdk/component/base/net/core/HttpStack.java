package lib.sdk.component.base.net.core;

import lib.sdk.component.base.net.error.RequestError;
import lib.sdk.component.base.net.stack.Network;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// Stand-in for the TT SDK's network component HttpStack (not in the first commit): the default Network, over
// HttpURLConnection (GET; the body stream stays open for the caller).
public class HttpStack implements Network {

    @Override
    public HttpResponse performRequest(Request request, Object tag) throws IOException, RequestError {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        int timeout = request.getRetryPolicy().timeoutMs;
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        int code;
        try {
            code = conn.getResponseCode();
        } catch (IOException e) {
            throw new RequestError(request.getUrl(), e);
        }
        List<Header> headers = new ArrayList<>();
        for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
            if (e.getKey() == null) continue;
            for (String v : e.getValue()) headers.add(new Header(e.getKey(), v));
        }
        return new HttpResponse(code, headers, code >= 400 ? conn.getErrorStream() : conn.getInputStream());
    }
}
