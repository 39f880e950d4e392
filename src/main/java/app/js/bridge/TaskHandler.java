/*
 * Base for handlers created once per call that answer later. route calls execute, which stores the
 * context and callback before doExecute runs. The subclass then calls complete or fail once;
 * either sends the reply through the router's owner, removes the task from the router's tasks and
 * resets it. Any further answer is then caught by checkActive.
 */
package app.js.bridge;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.crypto2.StringDecoder;
import app.util2.AppUtils;

public abstract class TaskHandler<P, R> extends BaseHandler<P, R> {

    private AdErrorCodes context;
    private boolean active = true;
    private Callback callback;

    public TaskHandler() {
    }

    /**
     * Becomes false after reset; a second complete or fail is reported via AppUtils.throwIfDebug
     * and sends nothing.
     */
    private boolean checkActive() {
        if (!active) {
            AppUtils.throwIfDebug(new IllegalStateException(
                    StringDecoder.decode("")
                            + getName() + StringDecoder.decode("") + hashCode()));
            return false;
        }
        return true;
    }

    public void execute(@NonNull P arguments, @NonNull AdErrorCodes context,
                        @NonNull Callback callback) throws Exception {
        this.context = context;
        this.callback = callback;
        doExecute(arguments, context);
    }

    public abstract void doExecute(@NonNull P arguments,
                                   @NonNull AdErrorCodes context) throws Exception;

    public final void complete(@Nullable R result) {
        if (!checkActive()) return;
        // The callback must be the MainLaunchCoroutine that route creates; any other Callback type
        // makes this cast throw.
        MainLaunchCoroutine pending = (MainLaunchCoroutine) callback;
        BridgeRouter router = pending.router;
        JsBridge owner = router.owner;
        if (owner != null) {
            // Serialized the same way as a synchronous result, so the page gets one reply format.
            owner.sendResponse(AppUtils.makeCacheKey(router.serializer.serialize(result)), pending.message);
            pending.router.tasks.remove(pending.task);
        }
        reset();
    }

    public final void fail(Throwable e) {
        if (!checkActive()) return;
        MainLaunchCoroutine pending = (MainLaunchCoroutine) callback;
        JsBridge owner = pending.router.owner;
        if (owner != null) {
            owner.sendResponse(AppUtils.getErrorMessage(e), pending.message);
            pending.router.tasks.remove(pending.task);
        }
        reset();
    }

    /**
     * Cancellation is a failure with a null cause, so the reply is whatever
     * AppUtils.getErrorMessage builds from null.
     */
    public final void cancel() {
        fail(null);
    }

    @CallSuper
    public void reset() {
        active = false;
        context = null;
    }

    public abstract void cleanup();

    /**
     * BridgeRouter.destroy calls this for tasks still pending: subclass cleanup first, then reset,
     * so a late complete or fail is refused by checkActive.
     */
    public void dispose() {
        cleanup();
        reset();
    }

    public interface Callback {
    }

    /**
     * route calls create for every invocation, so one factory yields a separate task per call.
     */
    public interface TaskFactory {
        TaskHandler create();
    }
}
