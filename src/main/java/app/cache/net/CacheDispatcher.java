package app.cache.net;

import app.cache.entry.CacheEntry;

import java.util.concurrent.BlockingQueue;

/** Answers requests from the disk cache while their entry is fresh; passes the others to the network. */
public class CacheDispatcher extends Thread {
    public volatile boolean quit;
    private final BlockingQueue<Request2<?>> cacheQueue;
    private final BlockingQueue<Request2<?>> networkQueue;
    private final DiskCache cache;
    private final RequestQueue.Delivery delivery;

    public CacheDispatcher(BlockingQueue<Request2<?>> cacheQueue, BlockingQueue<Request2<?>> networkQueue,
                           DiskCache cache, RequestQueue.Delivery delivery) {
        this.cacheQueue = cacheQueue;
        this.networkQueue = networkQueue;
        this.cache = cache;
        this.delivery = delivery;
    }

    public void quit() {
        quit = true;
        interrupt();
    }

    @Override
    public void run() {
        while (!quit) {
            Request2<?> request;
            try {
                request = cacheQueue.take();
            } catch (InterruptedException e) {
                if (quit) return;
                continue;
            }
            if (request.isCanceled()) {
                request.finish();
                continue;
            }
            CacheEntry entry = cache.get(request.getCacheKey());
            if (entry == null || entry.isExpired()) {
                networkQueue.add(request);
                continue;
            }
            Response2<?> response;
            try {
                response = request.parseNetworkResponse(new NetworkResponse(200, entry.data, entry.responseHeaders, null, false, 0));
            } catch (RuntimeException e) {
                networkQueue.add(request);
                continue;
            }
            delivery.post(request, response);
        }
    }
}
