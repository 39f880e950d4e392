package app.report2;

/** Whether a request goes over TLS: the alternate request policy does. */
public final class ScanPolicy {
    private static final ScanPolicy INSTANCE = new ScanPolicy();

    public static ScanPolicy getInstance() {
        return INSTANCE;
    }

    public boolean shouldRestrictScans(NetConfig.RequestPolicy policy) {
        return policy == NetConfig.RequestPolicy.ALTERNATE;
    }
}
