package app.cache.net;

import app.cache.error.RequestError;

import java.util.concurrent.BlockingQueue;

/** Runs requests over the network, stores what may be cached and delivers the outcome. */
public class NetworkDispatcher extends Thread {
    public volatile boolean quit;
    private final BlockingQueue<Request2<?>> queue;
    private final BasicNetwork network;
    private final DiskCache cache;
    private final RequestQueue.Delivery delivery;

    public NetworkDispatcher(BlockingQueue<Request2<?>> queue, BasicNetwork network, DiskCache cache, RequestQueue.Delivery delivery) {
        this.queue = queue;
        this.network = network;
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
                request = queue.take();
            } catch (InterruptedException e) {
                if (quit) return;
                continue;
            }
            if (request.isCanceled()) {
                request.finish();
                continue;
            }
            Response2<?> response;
            try {
                NetworkResponse networkResponse = network.performRequest(request);
                response = request.parseNetworkResponse(networkResponse);
                if (request.shouldCache() && response.cacheEntry != null) cache.put(request.getCacheKey(), response.cacheEntry);
            } catch (RequestError e) {
                response = new Response2<Object>(e);
            } catch (RuntimeException e) {
                response = new Response2<Object>(new RequestError(e, 0));
            }
            delivery.post(request, response);
        }
    }
}
