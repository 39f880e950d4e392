package app.device;

/**
 * A value computed once, on first use, from the arguments of that first call.
 */
public abstract class LazyValue<T> {
    public volatile T value;

    public abstract T compute(Object... args);

    public final T get(Object... args) {
        if (value == null) {
            synchronized (this) {
                if (value == null) {
                    value = compute(args);
                }
            }
        }
        return value;
    }
}
