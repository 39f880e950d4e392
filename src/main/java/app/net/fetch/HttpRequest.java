package app.net.fetch;

public class HttpRequest {
    public final String url;
    public final boolean cached;

    public HttpRequest(String url, boolean cached) {
        this.url = url;
        this.cached = cached;
    }
}
