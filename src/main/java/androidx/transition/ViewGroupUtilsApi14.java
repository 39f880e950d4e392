package androidx.transition;

import app.crypto2.StringDecoder;

public class ViewGroupUtilsApi14 {
    public static final String stringConstant = StringDecoder.decode("");
}
