package androidx.transition;

import app.crypto2.StringDecoder;

public class ViewGroupUtilsApi14 {
    public static final String stringConstant = StringDecoder.decode("");

    // This class replaces the transition AAR's own ViewGroupUtilsApi14 on the class path; ViewGroupUtils
    // calls this member (below API 18 only), so it stays, handing on to the platform.
    static void suppressLayout(android.view.ViewGroup group, boolean suppress) {
        group.suppressLayout(suppress);
    }
}
