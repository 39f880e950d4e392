package app.token;

/** A payment wallet the pay flow may hand over to: its package, lowest version and signing key. */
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
