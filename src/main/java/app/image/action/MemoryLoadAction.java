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
    public void run(ImageRequest row) {
        Priority Priority = row.scaleType;
        ImageLoader loader1 = ImageLoader.getInstance();
        Object val = null;
        if (Priority == Priority.NORMAL) {
            val = loader1.memoryCache().get(row.key);
        }
        if (val == null) {
            Action next;
            next = new CacheLookupAction();
            row.actions.add(next);
        } else {

            Action next1 = new ResultAction<>(val);
            row.actions.add(next1);
        }
    }

}
