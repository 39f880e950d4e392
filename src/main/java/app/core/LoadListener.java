package app.core;

import app.image.load.ImageRequest;

/** Told when each step of an image request starts and ends. */
public interface LoadListener {
    void onStart(String step, ImageRequest request);

    void onEnd(String step, ImageRequest request);
}
