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
    public void run(ImageRequest row) {
        Priority Priority = row.scaleType;

        ImageLoader loader1 = ImageLoader.getInstance();

        CacheStore diskCache = loader1.diskCache();
        String tagVal = row.tag;
        byte[] bytes = (byte[]) ((MemoryCache) diskCache).get(tagVal);
        if (bytes == null) {
            Action next = new DiskCacheLoadAction();
            row.actions.add(next);

        } else {
            if (NetworkFetchAction.isGif(bytes)) {
                Action resultAction = new ResultAction<>(bytes, true);
                row.actions.add(resultAction);

            } else {
                if (Priority != Priority.NORMAL) {
                    Action resultAction = new ResultAction<>(bytes);
                    row.actions.add(resultAction);

                } else {
                    Action resultAction = new BytesDecodeAction(bytes, true);
                    row.actions.add(resultAction);
                }
            }
        }
    }

}
