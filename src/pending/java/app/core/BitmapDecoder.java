package app.core;

public interface BitmapDecoder {
}
