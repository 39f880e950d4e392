package e.a.c.a.a.text;

/** Provides no string: the stored-value cipher step of the payment SDK's preferences isn't here. */
public final class NullStringProvider {

    private NullStringProvider() {
    }

    public static String getString() {
        return null;
    }
}
