package app.cache.image;

public interface ImageLoader {
}
