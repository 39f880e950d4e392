package device.identifiers;

/** The shared phone-property reader. */
public final class ServiceProxy {
    public static final ServiceProxy instance = new ServiceProxy();

    public final PropertyReader reader = new PropertyReader();

    private ServiceProxy() {
    }
}
