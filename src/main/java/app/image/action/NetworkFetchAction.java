/*
 * Downloads the request's URL through the loader's ResultFactory and routes the body. On status
 * 200, a GIF or a FORCE scale type is returned as raw bytes and anything else goes to
 * BytesDecodeAction; a task on the loader's executor then writes the bytes to the disk cache under
 * request.tag. A status other than 200 becomes an ErrorResultAction with that status and message,
 * and a thrown exception becomes error 1004.
 */
package app.image.action;

import app.image.load.MemoryCache;
import app.core.EventLogger;
import app.core.Priority;
import app.core.ResultFactory;
import app.crypto2.StringDecoder;
import app.image.load.ImageLoader;
import app.image.load.ImageRequest;
import app.image.load.DiskCache;
import app.net.fetch.FetchResult;
import app.net.fetch.HttpFetcher;
import app.net.fetch.HttpRequest;
import app.util2.AppUtils;
import java.util.Objects;

public class NetworkFetchAction extends Action {
    public static boolean isGif(byte[] bytes) {
        return bytes != null && bytes.length >= 3
                && (0x47 == bytes[0] && 0x49 == bytes[1] && 0x46 == bytes[2]);
    }

    @Override
    public void run(ImageRequest request) {
        ImageLoader loader = ImageLoader.getInstance();

        // The fetcher is chosen once: the configured factory if one is set, otherwise a default
        // HttpFetcher. It is then reused from the loader.
        if (loader.fetcher == null) {
            ResultFactory creator = loader.config.fetcher;
            if (creator == null) {
                creator = new HttpFetcher();
            }
            loader.fetcher = creator;
        }
        ResultFactory fetcher = loader.fetcher;

        request.enabled = false;
        try {
            final HttpRequest httpRequest = new HttpRequest(request.url, false);
            final FetchResult result = fetcher.create(httpRequest);
            if (result.status == 200) {
                final byte[] bytes = (byte[]) result.body;

                final boolean isGif = isGif(bytes);

                final Runnable task;
                final Action next;
                // FORCE and GIF bodies skip decoding; isGif is passed as fromCache, so that flag
                // is true for GIFs and false for FORCE.
                if (request.scaleType == Priority.FORCE ||
                        isGif) {
                    next = new ResultAction<>(bytes, result, isGif);
                    request.actions.add(next);
                    task = new Runnable() {
                        @Override
                        public void run() {
                            String tag = request.tag;
                            Objects.requireNonNull(request.options);
                            // This repeats the outer condition, so inside this task the bytes
                            // always go to the byte memory cache as well as to disk.
                            if (isGif || request.scaleType == Priority.FORCE) {
                                MemoryCache memoryCache = (MemoryCache) loader.bytesCache();
                                memoryCache.put(tag, bytes);
                            }

                            Objects.requireNonNull(request.options);
                            DiskCache cache = (DiskCache) loader.diskCache();
                            cache.put(tag, bytes);
                        }
                    };
                } else {
                    // retrySource stays false here, so a decode failure reports an error instead
                    // of fetching again in a loop.
                    next = new BytesDecodeAction(bytes, result);
                    request.actions.add(next);
                    task = new Runnable() {
                        @Override
                        public void run() {
                            String tag = request.tag;
                            Objects.requireNonNull(request.options);

                            DiskCache cache = (DiskCache) loader.diskCache();
                            cache.put(tag, bytes);
                        }
                    };
                }


                // The cache writes run on the executor, so the result action is added without
                // waiting for disk I/O.
                loader.executor().submit(task);
            } else {
                String message = String.valueOf(result);
                EventLogger logger = AppUtils.logger;
                if (logger != null) {
                    logger.logInfo(message);
                }
                Throwable ex;
                Object body = result.body;
                // A Throwable body becomes the error's cause; any other body gives a null cause.
                if (body instanceof Throwable) {
                    ex = (Throwable) body;
                } else {
                    ex = null;
                }
                Action next = new ErrorResultAction(result.status, result.message, ex);
                request.actions.add(next);
            }

        } catch (Throwable e) {
            String errmsg = StringDecoder.decode("");
            Action action = new ErrorResultAction(1004, errmsg, e);
            request.actions.add(action);
        }
    }

    @Override
    public String getTag() {
        return StringDecoder.decode("");
    }
}
