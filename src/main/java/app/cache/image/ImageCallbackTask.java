package app.cache.image;

public class ImageCallbackTask {
}
