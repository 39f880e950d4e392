/*
 * Declares a generic completion hook that takes a ResultCallback2, plus an empty nested Marker
 * interface.
 */
package ads;

public interface ResultCallback<T> {

    void onCompleted(ResultCallback2<T> callback);

    public static interface Marker {

    }
}
