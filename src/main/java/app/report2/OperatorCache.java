package app.report2;

/** The network country code (first three digits of the operator) read once per process. */
public final class OperatorCache {
    public static volatile String TAG = "";

    private OperatorCache() {
    }
}
