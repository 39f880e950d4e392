/*
 * Delivers a loaded value, a Bitmap or raw bytes depending on the path, to every request waiting
 * on the same request.key. Holding the pendingRequests lock, it wraps the value in a new
 * LoadResult for each callback and calls onSuccess. It then clears and removes the list, so later
 * requests for that key start again from the caches.
 */
package app.image.action;

import app.core.Callback;
import app.core.LoadResult;
import app.crypto2.StringDecoder;
import app.image.load.ImageLoader;
import app.image.load.ImageRequest;
import app.net.fetch.FetchResult;
import java.util.List;
import java.util.Map;

public class ResultAction<T> extends Action {

    public T value;
    public FetchResult result;
    public boolean fromCache;

    public ResultAction(T val) {
        this.value = val;
    }

    public ResultAction(T val, FetchResult result) {
        this.value = val;
        this.result = result;
    }

    public ResultAction(T val, FetchResult result, boolean fromCache) {
        this.value = val;
        this.result = result;
        this.fromCache = fromCache;
    }

    public ResultAction(T val, boolean fromCache) {
        this.value = val;
        this.fromCache = fromCache;
    }

    @Override
    public void run(ImageRequest request) {

        String key = request.key;

        ImageLoader loader = ImageLoader.getInstance();
        Map<String, List<ImageRequest>> pending = loader.pendingRequests;
        //noinspection SynchronizationOnLocalVariableOrMethodParameter
        synchronized (pending) {
            List<ImageRequest> reqs = pending.get(key);
            // With no waiting list for the key, only this request's own callback receives the
            // value.
            if (reqs == null) {
                Callback callback = request.callback;
                if (callback != null) {
                    LoadResult result = new LoadResult<>();
                    result.value = value;
                    callback.onSuccess(result);
                }
                return;
            }

            for (ImageRequest waiting : reqs) {
                Callback callback = waiting.callback;
                if (callback != null) {
                    // A new LoadResult is built for each callback, so one caller changing its
                    // result does not affect the others.
                    LoadResult result = new LoadResult<>();
                    result.value = value;
                    callback.onSuccess(result);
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
