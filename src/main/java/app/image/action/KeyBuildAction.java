package app.image.action;

import app.concurrency.DigestCache;
import app.crypto2.StringDecoder;
import app.image.load.ImageLoader;
import app.image.load.ImageRequest;
import java.util.Objects;

public class KeyBuildAction extends Action {
    @Override
    public void run(ImageRequest row) {
        if (row.key == null) {
            ImageLoader loader1 = ImageLoader.getInstance();
            if (loader1.decoder == null) {
                Objects.requireNonNull(loader1.config);
                loader1.decoder = new DigestCache();
            }
            DigestCache reslover = (DigestCache) loader1.decoder;
            StringBuilder builder = new StringBuilder(row.url);
            builder.append(StringDecoder.decode(""));
            builder.append(row.placeholderRes);
            builder.append("").append(row.errorRes).append(StringDecoder.decode(""));
            builder.append((Object)null);
            String key = reslover.digest(builder.toString());
            row.setKey(key);
            // Tag临时借用,做缓存的key
            String tag = reslover.digest(row.url);
            row.tag = tag;
        }
        PendingRequestAction action = new PendingRequestAction();
        row.actions.add(action);
    }

    @Override
    public String getTag() {
        return StringDecoder.decode("");
    }
}
