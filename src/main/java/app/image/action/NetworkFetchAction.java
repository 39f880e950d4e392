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
    public static boolean isGif(byte[] b) {
        return b != null && b.length >= 3
                && (0x47 == b[0] && 0x49 == b[1] && 0x46 == b[2]);
    }

    @Override
    public void run(ImageRequest row) {
        ImageLoader loader1 = ImageLoader.getInstance();

        if (loader1.fetcher == null) {
            ResultFactory creator = loader1.config.fetcher;
            if (creator == null) {
                creator = new HttpFetcher();
            }
            loader1.fetcher = creator;
        }
        ResultFactory fetcher = loader1.fetcher;

        row.enabled = false;
        try {
            final HttpRequest req2 = new HttpRequest(row.url, false);
            final FetchResult result = fetcher.create(req2);
            if (result.status == 200) {
                final byte[] bytes = (byte[]) result.body;

                final boolean isGif = isGif(bytes);

                final Runnable task;
                final Action next;
                if (row.scaleType == Priority.FORCE ||
                        isGif) {
                    next = new ResultAction<>(bytes, result, isGif);
                    row.actions.add(next);
                    task = new Runnable() {
                        @Override
                        public void run() {
                            String tag = row.tag;
                            Objects.requireNonNull(row.options);
                            if (isGif || row.scaleType == Priority.FORCE) {
                                MemoryCache memoryCache = (MemoryCache) loader1.diskCache();
                                memoryCache.put(tag, bytes);
                            }

                            Objects.requireNonNull(row.options);
                            DiskCache cache = (DiskCache) loader1.engine();
                            cache.put(tag, bytes);
                        }
                    };
                } else {
                    next = new BytesDecodeAction(bytes, result);
                    row.actions.add(next);
                    task = new Runnable() {
                        @Override
                        public void run() {
                            String tag = row.tag;
                            Objects.requireNonNull(row.options);

                            DiskCache cache = (DiskCache) loader1.engine();
                            cache.put(tag, bytes);
                        }
                    };
                }


                loader1.executor().submit(task);
            } else {
                String message = String.valueOf(result);
                EventLogger logger = AppUtils.logger;
                if (logger != null) {
                    logger.logInfo(message);
                }
                Throwable ex;
                Object body = result.body;
                if (body instanceof Throwable) {
                    ex = (Throwable) body;
                } else {
                    ex = null;
                }
                Action next = new ErrorResultAction(result.status, result.message, ex);
                row.actions.add(next);
            }

        } catch (Throwable e) {
            String errmsg = StringDecoder.decode("");
            Action action = new ErrorResultAction(1004, errmsg, e);
            row.actions.add(action);
        }
    }

    @Override
    public String getTag() {
        return StringDecoder.decode("");
    }
}
