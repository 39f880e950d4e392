/*
 * Offers a static instance slot; each holder creates its own ServiceHelper.
 */
package ads;

public class ServiceHolder {
    public static ServiceHolder instance;
    public final ServiceHelper helper = new ServiceHelper();
}
