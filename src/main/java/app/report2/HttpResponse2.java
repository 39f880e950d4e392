package app.report2;

import java.util.List;
import java.util.Map;

/** A reply of the location server: body, headers, the ids of the exchange and where it came from. */
public class HttpResponse2 {
    public byte[] body;
    public Map<String, List<String>> headers;
    public String requestId = "";
    public String uniqueId = "";
    public String message = "";
    public String url = "";
    public boolean success;
    public boolean retryMode;
}
