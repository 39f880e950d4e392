package app.core;

/** A submitted image request. */
public interface ImageAction {
}
