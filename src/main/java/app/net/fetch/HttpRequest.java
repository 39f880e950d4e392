package app.net.fetch;

/** A GET of an image URL. */
public class HttpRequest {
    public final String url;
    public final boolean followRedirects;

    public HttpRequest(String url, boolean followRedirects) {
        this.url = url;
        this.followRedirects = followRedirects;
    }
}
