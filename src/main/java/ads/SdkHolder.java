/*
 * Holds a static instance slot, and each SdkHolder creates its own AdHelper.
 */
package ads;

public class SdkHolder {
    public static SdkHolder instance;
    public final AdHelper helper = new AdHelper();

}
