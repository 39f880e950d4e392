/*
 * Chooses where loading starts: requests with options begin the cache chain at MemoryLoadAction,
 * and requests without options go straight to NetworkFetchAction.
 */
package app.image.action;

import app.crypto2.StringDecoder;
import app.image.load.ImageRequest;

public class SourceSelectAction extends Action {
    @Override
    public void run(ImageRequest request) {
        Action next;
        if (request.options != null) {
            next = new MemoryLoadAction();
        } else {
            next = new NetworkFetchAction();
        }
        request.actions.add(next);
    }

    @Override
    public String getTag() {
        return StringDecoder.decode("");
    }
}
