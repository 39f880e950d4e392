package app.cache.image;

import android.graphics.Bitmap;

import app.cache.net.Response2;

/** Gets a finished image request's answer: caches it and hands it to every container that waited. */
public class ImageFetcher implements Response2.ResponseListener<Bitmap> {
    public final ImageLoader loader;
    public final String key;
    public final ImageLoader.ImageListener listener;
    public byte[] bytes = new byte[0];

    public ImageFetcher(ImageLoader loader, String key, ImageLoader.ImageListener listener) {
        this.loader = loader;
        this.key = key;
        this.listener = listener;
    }

    @Override
    public void onResponse(Response2<Bitmap> response) {
        loader.cache.putBitmap(key, response.result, bytes);
        ImageLoader.RequestHolder holder = loader.inFlight.remove(key);
        if (holder == null) return;
        for (ImageLoader.ImageContainer container : holder.containers) {
            container.bitmap = response.result;
            container.data = bytes;
            if (container.listener != null) {
                container.listener.onResponse(container, false);
                container.listener.onComplete();
            }
        }
    }

    @Override
    public void onFailure(Response2<Bitmap> response) {
        ImageLoader.RequestHolder holder = loader.inFlight.remove(key);
        if (holder == null) return;
        for (ImageLoader.ImageContainer container : holder.containers) {
            if (container.listener != null) container.listener.onComplete();
        }
    }
}
