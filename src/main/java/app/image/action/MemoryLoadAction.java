/*
 * Checks the bitmap memory cache by request.key, but only for the NORMAL scale type. A hit is
 * returned directly through ResultAction, and a miss or any other scale type goes on to
 * CacheLookupAction.
 */
package app.image.action;

import app.core.Priority;
import app.crypto2.StringDecoder;
import app.image.load.ImageLoader;
import app.image.load.ImageRequest;

public class MemoryLoadAction extends Action {
    @Override
    public String getTag() {
        return StringDecoder.decode("");
    }

    @Override
    public void run(ImageRequest request) {
        Priority scaleType = request.scaleType;
        ImageLoader loader = ImageLoader.getInstance();
        Object val = null;
        if (scaleType == Priority.NORMAL) {
            val = loader.memoryCache().get(request.key);
        }
        if (val == null) {
            Action next;
            next = new CacheLookupAction();
            request.actions.add(next);
        } else {

            Action next = new ResultAction<>(val);
            request.actions.add(next);
        }
    }

}
