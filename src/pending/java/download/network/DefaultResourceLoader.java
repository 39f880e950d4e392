package download.network;

public class DefaultResourceLoader {
}
