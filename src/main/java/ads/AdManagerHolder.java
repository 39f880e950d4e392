/*
 * Offers a static instance slot; each holder creates its own NoopHolder.
 */
package ads;

public class AdManagerHolder {
    public static AdManagerHolder instance;
    public final NoopHolder manager = new NoopHolder();
}
