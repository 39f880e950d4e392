package ads;

/**
 * Holds an EmptyAdHelper requester created with each holder, plus a static instance slot.
 */
public class RequesterHolder2 {
    public static RequesterHolder2 instance;

    public final EmptyAdHelper requester = new EmptyAdHelper();

}
