package app.cache.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import app.cache.error.RequestError;
import app.cache.net.RequestQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images through the request queue: from the memory cache when there, else one request per
 * key that every waiting listener shares.
 */
public class ImageLoader {
    public final RequestQueue requestQueue;
    public final ImageCache cache;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final HashMap<String, RequestHolder> inFlight = new HashMap<>();
    public final HashMap<String, RequestHolder> batched = new HashMap<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public ImageLoader(RequestQueue requestQueue, ImageCache cache) {
        this.requestQueue = requestQueue;
        this.cache = cache;
    }

    /** Loads url for the listener (onStart, then onResponse and onComplete on the main thread). */
    public void get(String url, ImageListener listener, ErrorListener errorListener, int maxWidth, int maxHeight,
                    ImageView.ScaleType scaleType) {
        executor.execute(new ImageLoadTask(this, url, listener, errorListener, maxWidth, maxHeight, scaleType));
    }

    /** Where images are kept in memory, with their encoded bytes. */
    public interface ImageCache {
        byte[] getBytes(String key);

        String getCacheKey(String url, int maxWidth, int maxHeight, ImageView.ScaleType scaleType);

        Bitmap getBitmap(String key);

        void putBitmap(String key, Bitmap bitmap, byte[] bytes);
    }

    /** Told that a load started, what it gave and that it is over. */
    public interface ImageListener {
        void onStart();

        void onResponse(ImageContainer container, boolean immediate);

        void onComplete();
    }

    /** Told why a load failed. */
    public interface ErrorListener {
        void onErrorResponse(RequestError error);
    }

    /** A listener's view of one load: the image (bitmap and bytes) once there. */
    public class ImageContainer {
        public byte[] data;
        public Bitmap bitmap;
        public final String url;
        public final String cacheKey;
        public final ImageListener listener;

        public ImageContainer(byte[] data, Bitmap bitmap, String url, String cacheKey, ImageListener listener) {
            this.data = data;
            this.bitmap = bitmap;
            this.url = url;
            this.cacheKey = cacheKey;
            this.listener = listener;
        }
    }

    /** A request in flight and the containers waiting for it. */
    public static class RequestHolder {
        public final ImageRequest request;
        public final List<ImageContainer> containers = new ArrayList<>();

        public RequestHolder(ImageRequest request, ImageContainer container) {
            this.request = request;
            containers.add(container);
        }
    }
}
