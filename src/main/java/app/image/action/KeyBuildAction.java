/*
 * Gives a request its two cache identifiers when request.key is unset. key is a digest of the URL
 * plus the placeholder and error resources, and tag is a digest of the URL alone, used by the byte
 * caches. PendingRequestAction is added in either case, so a request with a preset key skips
 * hashing.
 */
package app.image.action;

import app.concurrency.DigestCache;
import app.crypto2.StringDecoder;
import app.image.load.ImageLoader;
import app.image.load.ImageRequest;
import java.util.Objects;

public class KeyBuildAction extends Action {
    @Override
    public void run(ImageRequest request) {
        if (request.key == null) {
            ImageLoader loader = ImageLoader.getInstance();
            // The DigestCache is created once and kept on the loader, so later requests reuse it.
            if (loader.decoder == null) {
                Objects.requireNonNull(loader.config);
                loader.decoder = new DigestCache();
            }
            DigestCache digestCache = (DigestCache) loader.decoder;
            StringBuilder builder = new StringBuilder(request.url);
            builder.append(StringDecoder.decode(""));
            builder.append(request.placeholderRes);
            builder.append("").append(request.errorRes).append(StringDecoder.decode(""));
            builder.append((Object)null);
            String key = digestCache.digest(builder.toString());
            request.setKey(key);
            // Tag临时借用,做缓存的key
            String tag = digestCache.digest(request.url);
            request.tag = tag;
        }
        PendingRequestAction action = new PendingRequestAction();
        request.actions.add(action);
    }

    @Override
    public String getTag() {
        return StringDecoder.decode("");
    }
}
