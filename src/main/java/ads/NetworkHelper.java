package ads;

public class NetworkHelper {
}
