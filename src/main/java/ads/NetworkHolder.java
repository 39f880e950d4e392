package ads;

public class NetworkHolder {
    public static NetworkHolder instance;
    public final NetworkHelper helper = new NetworkHelper();
}
