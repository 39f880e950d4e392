package app.core;

public class LoadResult<T> {
    public T value;
}
