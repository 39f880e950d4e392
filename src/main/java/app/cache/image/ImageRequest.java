package app.cache.image;

public class ImageRequest {
}
