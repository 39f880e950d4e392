package app.token;

/**
 * A payment app the SDK may hand a payment to: its package, the lowest version that takes it and the
 * signature it must carry.
 */
public class ActionItem {
    public final String packageName;
    public final int minVersion;
    public final String expectedSignature;

    public ActionItem(String packageName, int minVersion, String expectedSignature) {
        this.packageName = packageName;
        this.minVersion = minVersion;
        this.expectedSignature = expectedSignature;
    }
}
