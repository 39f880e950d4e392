package app.core;

/** Turns an image request's key into the name its cached bitmap is stored under. */
public interface BitmapDecoder {
    String digest(String key);
}
