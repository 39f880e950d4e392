package app.cache.net;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The queue: requests that may be cached wait for the cache dispatcher, the rest (and cache misses)
 * for the network dispatchers; answers are delivered on the main thread.
 */
public class RequestQueue {
    public final PriorityBlockingQueue<Request2<?>> cacheQueue = new PriorityBlockingQueue<>();
    public final PriorityBlockingQueue<Request2<?>> networkQueue = new PriorityBlockingQueue<>();
    public final DiskCache cache;
    public final BasicNetwork network;
    public final Delivery delivery = new Delivery(new Handler(Looper.getMainLooper()));
    public final NetworkDispatcher[] networkDispatchers = new NetworkDispatcher[4];
    public CacheDispatcher cacheDispatcher;
    private final Set<Request2<?>> current = new HashSet<>();
    private final AtomicInteger sequence = new AtomicInteger();

    public RequestQueue(DiskCache cache, BasicNetwork network) {
        this.cache = cache;
        this.network = network;
    }

    public <T> Request2<T> add(Request2<T> request) {
        request.requestQueue = this;
        request.sequence = sequence.incrementAndGet();
        synchronized (current) {
            current.add(request);
        }
        if (request.shouldCache()) cacheQueue.add(request);
        else networkQueue.add(request);
        return request;
    }

    void finish(Request2<?> request) {
        synchronized (current) {
            current.remove(request);
        }
    }

    public void stop() {
        if (cacheDispatcher != null) cacheDispatcher.quit();
        for (NetworkDispatcher dispatcher : networkDispatchers) {
            if (dispatcher != null) dispatcher.quit();
        }
    }

    /** Posts a request's outcome to the main thread. */
    public static class Delivery {
        private final Handler handler;

        public Delivery(Handler handler) {
            this.handler = handler;
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        public void post(final Request2 request, final Response2 response) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (request.isCanceled()) {
                        request.finish();
                        return;
                    }
                    if (response.isSuccess()) request.deliverResponse(response);
                    else request.deliverError(response.error);
                    request.finish();
                }
            });
        }
    }
}
