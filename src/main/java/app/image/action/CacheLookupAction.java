/*
 * Looks up the request's raw bytes in the byte memory cache and picks the next step. A miss goes
 * to DiskCacheLoadAction. GIF bytes, or any scale type other than NORMAL, are returned as raw
 * bytes. NORMAL bytes go to BytesDecodeAction with network retry enabled.
 */
package app.image.action;

import app.image.load.MemoryCache;
import app.core.CacheStore;
import app.core.Priority;
import app.crypto2.StringDecoder;
import app.image.load.ImageLoader;
import app.image.load.ImageRequest;

public class CacheLookupAction extends Action {
    @Override
    public String getTag() {
        return StringDecoder.decode("");
    }

    @Override
    public void run(ImageRequest request) {
        Priority scaleType = request.scaleType;

        ImageLoader loader = ImageLoader.getInstance();

        CacheStore bytesCache = loader.bytesCache();
        String tagVal = request.tag;
        // The lookup uses tag, the URL digest from KeyBuildAction, not key, so these bytes are
        // shared by requests that differ only in placeholder or error resources.
        byte[] bytes = ((MemoryCache) bytesCache).get(tagVal);
        if (bytes == null) {
            Action next = new DiskCacheLoadAction();
            request.actions.add(next);

        } else {
            if (NetworkFetchAction.isGif(bytes)) {
                Action resultAction = new ResultAction<>(bytes, true);
                request.actions.add(resultAction);

            } else {
                if (scaleType != Priority.NORMAL) {
                    Action resultAction = new ResultAction<>(bytes);
                    request.actions.add(resultAction);

                } else {
                    Action resultAction = new BytesDecodeAction(bytes, true);
                    request.actions.add(resultAction);
                }
            }
        }
    }

}
