package app.core;

/** An image request's callback; a success is its result. */
public interface Callback2 extends Callback {
    void onResult(LoadResult result);

    @Override
    default void onSuccess(LoadResult result) {
        onResult(result);
    }
}
