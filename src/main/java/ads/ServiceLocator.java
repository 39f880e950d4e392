package ads;

public class ServiceLocator {
    public static ServiceLocator instance;

    public final Reporter reporter = new Reporter();
}
