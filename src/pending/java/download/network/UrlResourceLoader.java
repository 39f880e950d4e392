package download.network;

public class UrlResourceLoader {
}
