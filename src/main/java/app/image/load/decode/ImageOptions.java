package app.image.load.decode;

public class ImageOptions {
}
