package app.net.fetch;

public class HttpRequest {
}
