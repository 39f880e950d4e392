package app.core;

/** The loaded image: a bitmap or the raw bytes. */
public class LoadResult<T> {
    public T value;
}
