/*
 * Runs when the memory lookup misses and reads the bytes from the disk cache by request.tag. It
 * falls back to NetworkFetchAction when there is no disk cache or no entry. GIF bytes and bytes
 * for scale types other than NORMAL are returned as-is and also copied into the byte memory cache,
 * so a later CacheLookupAction finds them without touching disk. NORMAL bytes go to
 * BytesDecodeAction.
 */
package app.image.action;

import app.image.load.MemoryCache;
import app.core.DiskCacheStore;
import app.core.Priority;
import app.crypto2.StringDecoder;
import app.image.load.ImageLoader;
import app.image.load.ImageRequest;
import app.image.load.DiskCache;

public class DiskCacheLoadAction extends Action {
    @Override
    public String getTag() {
        return StringDecoder.decode("");
    }

    @Override
    public void run(ImageRequest request) {
        String tagKey = request.tag;
        ImageLoader loader = ImageLoader.getInstance();
        DiskCacheStore diskCache = loader.diskCache();
        if (diskCache != null) {
            byte[] image = ((DiskCache) diskCache).get(tagKey);
            if (image != null) {
                if (NetworkFetchAction.isGif(image)) {
                    Action resultAction = new ResultAction<>(image, true);
                    request.actions.add(resultAction);

                    MemoryCache memoryCache = (MemoryCache) ImageLoader.getInstance()
                            .bytesCache();
                    memoryCache.put(tagKey, image);
                    return;
                }
                if (request.scaleType != Priority.NORMAL) {
                    Action resultAction = new ResultAction<>(image);
                    request.actions.add(resultAction);

                    MemoryCache memoryCache = (MemoryCache) ImageLoader.getInstance()
                            .bytesCache();
                    memoryCache.put(tagKey, image);
                    return;
                }

                // These bytes are not copied to the byte cache, since BytesDecodeAction keeps the
                // decoded bitmap by key; retry=true downloads again if the stored bytes fail to
                // decode.
                Action resultAction = new BytesDecodeAction(image, true);
                request.actions.add(resultAction);
            } else {
                Action action = new NetworkFetchAction();
                request.actions.add(action);
            }
        } else {
            Action action = new NetworkFetchAction();
            request.actions.add(action);
        }
    }

}
