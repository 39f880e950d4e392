package app.core;

public interface Callback2 extends Callback {
    void onResult(LoadResult result);

    @Override
    default void onSuccess(LoadResult result) {
        onResult(result);
    }
}
