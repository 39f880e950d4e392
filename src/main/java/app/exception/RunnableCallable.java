/*
 * Adapts a Runnable to ResultProvider: get runs it on the calling thread and always returns null.
 */
package app.exception;

public final class RunnableCallable implements ResultProvider {

    public final Runnable runnable;

    public RunnableCallable(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public Object get() {
        runnable.run();
        return null;
    }
}
