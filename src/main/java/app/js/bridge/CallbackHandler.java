/*
 * Handler that gets the raw message and a TaskQueue, answering through the queue later instead of
 * returning a value.
 */
package app.js.bridge;

import androidx.annotation.NonNull;

public abstract class CallbackHandler extends BaseHandler {
    public CallbackHandler() {
        super.getPermission();
    }

    public abstract void handleAsync(@NonNull Message2 message,
                                     @NonNull TaskQueue taskQueue) throws Exception;
}
