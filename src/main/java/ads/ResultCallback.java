package ads;

public interface ResultCallback<T> {

    void onCompleted(ResultCallback2<T> resultCallback2);

    public static interface Marker {

    }
}
