/*
 * Generic supplier of one value; RunnableCallable implements it to wrap a Runnable.
 */
package app.exception;

public interface ResultProvider<T> {

    T get();
}
