package app.cache.image;

public class ImageFetcher {
}
