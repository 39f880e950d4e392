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
    public void run(ImageRequest row) {
        String tagKey = row.tag;
        ImageLoader loader1 = ImageLoader.getInstance();
        DiskCacheStore engine = loader1.engine();
        if (engine != null) {
            byte[] image = (byte[]) ((DiskCache) engine).get(tagKey);
            if (image != null) {
                if (NetworkFetchAction.isGif(image)) {
                    Action resultAction = new ResultAction<>(image, true);
                    row.actions.add(resultAction);

                    MemoryCache memoryCache = (MemoryCache) ImageLoader.getInstance()
                            .diskCache();
                    memoryCache.put(tagKey, image);
                    return;
                }
                if (row.scaleType != Priority.NORMAL) {
                    Action resultAction = new ResultAction<>(image);
                    row.actions.add(resultAction);

                    MemoryCache memoryCache = (MemoryCache) ImageLoader.getInstance()
                            .diskCache();
                    memoryCache.put(tagKey, image);
                    return;
                }

                Action resultAction = new BytesDecodeAction(image, true);
                row.actions.add(resultAction);
            } else {
                Action action = new NetworkFetchAction();
                row.actions.add(action);
            }
        } else {
            Action action = new NetworkFetchAction();
            row.actions.add(action);
        }
    }

}
