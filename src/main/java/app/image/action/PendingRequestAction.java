/*
 * Registers the request under request.key in the loader's pendingRequests map, creating the list
 * on first use. Only the first request for a key moves on to SourceSelectAction. Later ones get no
 * next action and are answered when ResultAction or ErrorResultAction walks the list.
 */
package app.image.action;

import app.crypto2.StringDecoder;
import app.image.load.ImageLoader;
import app.image.load.ImageRequest;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PendingRequestAction extends Action {
    @Override
    public void run(ImageRequest request) {

        String key = request.key;

        ImageLoader loader = ImageLoader.getInstance();
        Map<String, List<ImageRequest>> pending = loader.pendingRequests;

        //noinspection SynchronizationOnLocalVariableOrMethodParameter
        synchronized (pending) {
            List<ImageRequest> reqs = pending.get(key);
            if (reqs == null) {
                reqs = new LinkedList<>();
                pending.put(key, reqs);
            }

            reqs.add(request);

            // Only the first request for a key goes on to load; the others wait for its result
            if (reqs.size() <= 1) {
                Action next = new SourceSelectAction();
                request.actions.add(next);
            }
        }
    }

    @Override
    public String getTag() {
        return StringDecoder.decode("");
    }
}
