/*
 * Holds a SimpleFrame requester created with each holder, plus a static instance slot.
 */
package ads;

public class RequesterHolder {

    public static RequesterHolder instance;

    public final SimpleFrame requester = new SimpleFrame();

}
