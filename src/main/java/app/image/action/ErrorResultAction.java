/*
 * Delivers a failure to every request waiting on the same request.key. Holding the pendingRequests
 * lock, it calls onError on each waiting callback, then clears and removes the list so a later
 * request for that key starts a new load.
 */
package app.image.action;

import app.core.Callback;
import app.crypto2.StringDecoder;
import app.image.load.ImageLoader;
import app.image.load.ImageRequest;
import java.util.List;
import java.util.Map;

public class ErrorResultAction extends Action {

    /**
     * These actions use 1001 for a header with no matching MIME type, 1002 for a failed decode and
     * 1004 for a thrown fetch; otherwise the value is the HTTP status.
     */
    public int code;
    public String message;
    public Throwable cause;

    public ErrorResultAction(int code, String msg, Throwable th) {
        this.code = code;
        this.message = msg;
        this.cause = th;
    }


    @Override
    public void run(ImageRequest request) {

        String key = request.key;

        ImageLoader loader = ImageLoader.getInstance();
        Map<String, List<ImageRequest>> pending = loader.pendingRequests;
        //noinspection SynchronizationOnLocalVariableOrMethodParameter
        synchronized (pending) {
            final List<ImageRequest> reqs = pending.get(key);
            // With no waiting list for the key, only this request's own callback is told.
            if (reqs == null) {
                Callback callback = request.callback;
                if (callback != null) {
                    callback.onError(code, message, cause);
                }
                return;
            }

            for (ImageRequest waiting : reqs) {
                final Callback callback = waiting.callback;
                if (callback != null) {
                    callback.onError(code, message, cause);
                }
            }
            reqs.clear();
            pending.remove(key);
        }

    }

    @Override
    public String getTag() {
        return StringDecoder.decode("");
    }
}
