package app.cache.image;

/** Tells a listener that its load started. */
public class ImageCallbackTask implements Runnable {
    public final ImageLoader.ImageListener listener;

    public ImageCallbackTask(ImageLoader loader, ImageLoader.ImageListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener != null) listener.onStart();
    }
}
